/*
 * Defines the local SQLite schema with three tables: alarm entries, scheduled services and system
 * messages. Android's SQLiteOpenHelper calls onCreate when it opens a database file that doesn't
 * exist yet; onUpgrade contains no statements.
 */
package com.torlato.health4doctor.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "HealthPlus4Doctor.db";

	/**
	 * The helper stores this number in the database file, and onCreate runs only for a new file,
	 * so editing the table SQL below does not change databases already created at this version.
	 */
	private static final int VERSION = 1;
	// 闹钟相关记录
	private static final String clockSql = "create table if not exists "
			+ "Clock (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "UserId TEXT NOT NULL,Millisecond Text NOT NULL,"
			+ "AlarmType INTEGER NOT NULL,"
			+ "ServiceId TEXT NOT NULL)";
	// 服务相关记录
	private static final String serviceSql = "create table if not exists "
			+ "Service (id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "UserId TEXT NOT NULL,Enable varchar(1) NOT NULL,"
			+ "StartYear INTEGER NOT NULL,StartMonth INTEGER NOT NULL,"
			+ "StartDay INTEGER NOT NULL,StartHour INTEGER NOT NULL,"
			+ "StartMinutes INTEGER NOT NULL,EndHour INTEGER NOT NULL,"
			+ "EndMinutes INTEGER NOT NULL,ServiceId TEXT NOT NULL,"
			+ "PatientName TEXT NOT NULL,"
			+ "ServiceName TEXT NOT NULL)";
	/**
	 * Url and OrderId are the only columns in this table allowed to be null.
	 */
	private static final String systemMsgSql="create table if not exists "
			+ "SystemMsg (id INTEGER PRIMARY KEY AUTOINCREMENT,UserId TEXT NOT NULL,Title TEXT NOT NULL,"
			+ "Date TEXT NOT NULL,IsRead varchar(1) NOT NULL,"
			+ "Type INTEGER NOT NULL,Url TEXT,OrderId TEXT,Content TEXT NOT NULL)";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses "if not exists", so it succeeds even if its table is already
		// present.
		db.execSQL(clockSql);
		db.execSQL(serviceSql);
		db.execSQL(systemMsgSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		
	}


}
