/*
 * Adds synchronized update, delete, insert and query helpers to SQLiteOpenHelper. Each helper
 * catches every exception, prints it and returns a neutral value instead. Calls on one helper
 * instance are serialized by its monitor.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelperBase extends SQLiteOpenHelper {

    /**
     * Returns the affected row count, or 0 when the update throws.
     */
    public synchronized int updateRows(String table, ContentValues args, String where, String[] whereArgs){
        int res = 0;
        try {
            res = getWritableDatabase().update(table, args, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public synchronized int deleteRows(String table, String whereClause, String[] whereArgs){
        int res = 0;
        try {
            res = getWritableDatabase().delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the new row id, or -1 on failure, the same value SQLiteDatabase.insert uses for
     * failure.
     */
    public synchronized long insertRow(String table, String nullColumnHack, ContentValues values){
        long res = -1;
        try {
            res = getWritableDatabase().insert(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null when the query throws; a returned Cursor must be closed by the caller.
     */
    public synchronized Cursor queryRows(ShellConfig config) {
        Cursor res = null;
        try {
            res = getReadableDatabase().query(config.getPkgName(),
                    config.getPermissions(), config.getVersion(), config.getLibNames(),
                    config.getDescription(), config.getMark(), config.getUrl(),
                    config.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    public DbHelperBase(Context context, String name, int version) {
        // No CursorFactory is passed, so the default cursor is used.
        super(context, name, null, version);
    }
}
