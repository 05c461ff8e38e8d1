/*
 * Gives the SDK one shared user database, created lazily, with two tables of identical layout: one
 * for phone users and one for QQ users, each row keyed by a unique open_id. Both tables come from
 * one SQL template, so a column change reaches both. The upgrade and downgrade callbacks both drop
 * the two tables and recreate them empty, so stored logins are lost on either path. SQL errors in
 * these callbacks are printed and swallowed.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkContext;

/**
 * The user database ("YSDKUser") with the phone_user_info (PhoneUserTable) and qq_user_info
 * (QQUserStore) tables, both with the columns of wx_user_info plus the pay token and is_first.
 */
public class DbHelper extends DbHelperBase {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built helper.
     */
    private static volatile DbHelper instance;

    private DbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    // Built from SdkContext's context, so SdkContext must already hold one before
                    // the first call; the name and version 1 are fixed here.
                    instance = new DbHelper(SdkContext.getInstance().getContext(), "YSDKUser", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(userTableSql("phone_user_info"));
            db.execSQL(userTableSql("qq_user_info"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The table name goes in unescaped inside brackets, and only the two fixed names are passed.
     * open_id is UNIQUE, so each table holds at most one row per user, and update_at defaults to
     * the insert time.
     */
    private static String userTableSql(String table) {
        return "CREATE TABLE IF NOT EXISTS [" + table + "] ("
                + "[open_id] NVARCHAR(128) UNIQUE NOT NULL,"
                + "[access_token] VARCHAR(256) NULL," + "[access_token_expire] REAL NULL,"
                + "[refresh_token] VARCHAR(256) NULL," + "[refresh_token_expire] REAL NULL,"
                + "[pay_token] VARCHAR(256) NULL," + "[pay_token_expire] REAL NULL,"
                + "[pf] NVARCHAR(64) NULL," + "[pf_key] NVARCHAR(128) NULL,"
                + "[regc] NVARCHAR(64) NULL," + "[nickname] NVARCHAR(64) NULL,"
                + "[pictureUrl] VARCHAR(256) NULL," + "[is_first] INTEGER NULL,"
                + "[is_active] BOOLEAN NULL," + "[create_at] TIMESTAMP NULL,"
                + "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
    }

    @Override
    @SuppressLint({"Override"})
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS phone_user_info");
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            // Recreating after the drops leaves both tables empty at the current layout.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS phone_user_info");
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
