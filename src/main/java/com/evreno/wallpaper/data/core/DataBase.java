/*
 * Lazily created singleton holding one DataBaseHelper; getInstance is synchronized so that
 * concurrent first calls build only one. close closes the helper and clears the instance, so the
 * next getInstance builds a fresh helper.
 */
package com.evreno.wallpaper.data.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {

    private static final String TAG = "DataBase";
    private static DataBase instance = null;
    private static DataBaseHelper mOpenHelper = null;

    private DataBase(Context context) {
        mOpenHelper = new DataBaseHelper(context);
    }

    public synchronized static DataBase getInstance(Context context) {
        if (instance == null) {
            instance = new DataBase(context);
        }
        return instance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    /**
     * Static access to the helper; it throws if called before getInstance has ever run, since
     * mOpenHelper is still null then.
     */
    public static SQLiteDatabase getDb(boolean writeable) {
        return writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
    }

    public void close() {
        if (instance != null) {
            mOpenHelper.close();
            instance = null;
        }
    }
}
