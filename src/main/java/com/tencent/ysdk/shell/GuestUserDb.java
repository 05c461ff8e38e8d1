/*
 * Lazily creates one process-wide SQLite helper named "GuestUser" at version 1 on the application
 * context and defines its single guest_user_info table. Creation, upgrade and downgrade all end in
 * the same table definition.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.FrameworkManager;

public class GuestUserDb extends DbHelperBase {
    private static volatile GuestUserDb instance;

    private GuestUserDb(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * Double-checked locking on the volatile field gives every caller the same instance; the first
     * call needs FrameworkManager to already hold an application context.
     */
    public static GuestUserDb getInstance() {
        if (instance == null) {
            synchronized (GuestUserDb.class) {
                if (instance == null) {
                    instance = new GuestUserDb(FrameworkManager.getInstance().getApplicationContext(), "GuestUser", 1);
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is unique and non-null, so a second row with the same id is rejected;
            // update_at defaults to the insert time.
            db.execSQL("CREATE TABLE IF NOT EXISTS [guest_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Any version change drops stored guest rows and rebuilds the table, so no data
            // carries across versions.
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS guest_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
