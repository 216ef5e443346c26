/*
 * Creates both tables when the database file is first made; the table SQL comes from WallTable and
 * LiveTable.
 */
package com.evreno.wallpaper.data.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evreno.wallpaper.data.table.LiveTable;
import com.evreno.wallpaper.data.table.WallTable;

/**
 * Opens the app's database and creates the "wall" and "live" tables.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "wallpaper.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(WallTable.CREATE_TABLE);
		db.execSQL(LiveTable.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
