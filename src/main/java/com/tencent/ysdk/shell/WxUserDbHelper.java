/*
 * SQLite helper for a single wx_user_info table in the database named WXUser at schema version 4.
 * It is reached through a lazily created singleton bound to the SDK context. onCreate builds the
 * table. Both upgrade and downgrade drop the table and recreate it empty, so any version change
 * discards the stored rows.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkContext;

public class WxUserDbHelper extends DbHelperBase {
    private WxUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    private static volatile WxUserDbHelper instance;

    /**
     * Double-checked locking; the volatile field makes the fully constructed helper visible to
     * other threads.
     */
    public static WxUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (WxUserDbHelper.class) {
                if (instance == null) {
                    instance = new WxUserDbHelper(SdkContext.getInstance().getContext(), "WXUser", 4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are printed and swallowed, which can leave the database without the table.
        try {
            // open_id is UNIQUE NOT NULL, so SQLite rejects a plain insert of a duplicate open id;
            // update_at defaults to the insertion time.
            db.execSQL("CREATE TABLE IF NOT EXISTS [wx_user_info] ("
                    + "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," + "[user_id] NVARCHAR(128)  NULL,"
                    + "[access_token_expire] REAL  NULL," + "[access_token] VARCHAR(256)  NULL,"
                    + "[refresh_token] VARCHAR(256)  NULL," + "[refresh_token_expire] REAL  NULL,"
                    + "[pf] NVARCHAR(64)  NULL," + "[pf_key] NVARCHAR(128)  NULL,"
                    + "[regc] NVARCHAR(64)  NULL," + "[nickname] NVARCHAR(64)  NULL,"
                    + "[age] INTEGER  NULL," + "[pictureUrl] VARCHAR(256)  NULL,"
                    + "[gender] INTEGER DEFAULT '''-1''' NULL,"
                    + "[country] NVARCHAR(64)  NULL," + "[province] NVARCHAR(64)  NULL,"
                    + "[city] NVARCHAR(64)  NULL," + "[is_active] BOOLEAN  NULL,"
                    + "[create_at] TIMESTAMP  NULL,"
                    + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint({"Override"})
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // The drop must come first, because onCreate uses IF NOT EXISTS and would otherwise
            // keep the old table as it was.
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
