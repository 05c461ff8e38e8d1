/*
 * Provides a single SQLite helper, built on the SdkContext application context, for the database
 * YSDK_R at schema version 1. The database holds one report_cgi table with key, type and blob
 * columns. SQL failures are printed and swallowed, and any version change drops and recreates the
 * table.
 */
package com.tencent.ysdk.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.SdkContext;

public class ReportDatabaseHelper extends DbHelperBase {

	private static volatile ReportDatabaseHelper instance;

	/**
	 * Double-checked lazy creation guarded by the monitor of the ReportDbLock class.
	 */
	public static ReportDatabaseHelper getInstance() {
		if (instance == null) {
			synchronized (ReportDbLock.class) {
				if (instance == null) {
					instance = new ReportDatabaseHelper(SdkContext.getInstance()
							.getApplication(), "YSDK_R",
							1);
				}
			}
		}

		return instance;
	}

	private ReportDatabaseHelper(Context context, String db, int version) {
		super(context, db, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downgrade and upgrade both discard every stored report row before recreating the empty
	 * table.
	 */
	@Override
	@SuppressLint("Override")
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			db.execSQL("DROP TABLE IF EXISTS report_cgi");
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS report_cgi");
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
