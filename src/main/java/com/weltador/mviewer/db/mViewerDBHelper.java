/*
 * Holds the schema's table and column names, which the adapters of this package use to build their
 * queries, and creates the schema.
 */
package com.weltador.mviewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The app's one database file; both adapters open it through this helper, which makes both tables
// on first open.
class mViewerDBHelper extends SQLiteOpenHelper
{
	static final String DATABASE_NAME = "mviewer.db";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this number rises above the version stored in the
	 * file.
	 */
	static final int DATABASE_VERSION = 1;

	static final String TABLE_DVR = "dvr";
	/**
	 * _id names the key in both tables; it is also the column name Android's CursorAdapter classes
	 * expect.
	 */
	static final String KEY_ID = "_id";
	static final String KEY_IP = "ip";
	static final String KEY_CMD_PORT = "cmd_port";
	static final String KEY_STREAM_PORT = "stream_port";
	static final String KEY_USER = "user";
	static final String KEY_PASS = "pass";
	static final String KEY_DVR_NAME = "dvr_name";

	static final String TABLE_DELAY = "delay";
	static final String KEY_DELAY = "delay";

	mViewerDBHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Every dvr column other than the key is TEXT, ports included, matching the String fields
		// of ConnectInfo.
		db.execSQL("CREATE TABLE " + TABLE_DVR + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_IP + " TEXT, " + KEY_CMD_PORT + " TEXT, " + KEY_STREAM_PORT + " TEXT, "
				+ KEY_USER + " TEXT, " + KEY_PASS + " TEXT, " + KEY_DVR_NAME + " TEXT)");
		// No AUTOINCREMENT here, because DelayDBAdapter writes the key itself as row 0.
		db.execSQL("CREATE TABLE " + TABLE_DELAY + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_DELAY + " INTEGER)");
	}

	/**
	 * Empty, so a version rise would leave the existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
