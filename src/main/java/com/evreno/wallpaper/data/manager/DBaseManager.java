/*
 * Generic base for per-table data access: a subclass assigns table, and the methods build simple
 * field=? clauses with the value bound as an argument, run counts and queries, and turn rows into
 * objects through a RowMapper. Every cursor is closed in a finally block, which the VM StrictMode
 * policy set in WallApplication requires. The no-argument constructor takes the shared helper from
 * WallApplication.mDb and opens a writable database into mdb for subclasses. The other
 * constructors leave mdb null.
 */
package com.evreno.wallpaper.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evreno.wallpaper.application.WallApplication;

import java.util.ArrayList;
import java.util.List;

public class DBaseManager<T> {

    protected SQLiteOpenHelper mDatabaseOpenHelper;
    protected String mPrimaryKey = "_id";
    protected SQLiteDatabase mdb;
    /**
     * Null until a subclass sets it; every method except queryForObject builds its SQL from it.
     */
    protected String table;

    public DBaseManager() {
        this.mDatabaseOpenHelper = WallApplication.mDb.getSQLiteOpenHelper();
        this.mdb = getDb(true);
    }

    public DBaseManager(SQLiteOpenHelper databaseOpenHelper) {
        this.mDatabaseOpenHelper = databaseOpenHelper;
    }

    public DBaseManager(SQLiteOpenHelper databaseOpenHelper, String primaryKey) {
        this(databaseOpenHelper);
        this.setPrimaryKey(primaryKey);
    }

    public int deleteByField(String field, String value) {
        // The field name is pasted into the clause, so it must be a column name; only the value is
        // bound. Returns the number of rows deleted.
        return getDb(true).delete(table, field + "=?", new String[] { value });
    }

    public int deleteById(String id) {
        return this.deleteByField(mPrimaryKey, id);
    }

    public int updateById(String id, ContentValues values) {
        return getDb(true).update(table, values, mPrimaryKey + "=?", new String[] { id });
    }

    public int updateByField(ContentValues values, String field, String value) {
        return getDb(true).update(table, values, field + "=?", new String[] { value });
    }

    public boolean isExistsById(String id) {
        return this.isExistsByField(mPrimaryKey, id);
    }

    public boolean isExistsByField(String field, String value) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append(table).append(" WHERE ").append(field).append(" =?");
        return this.isExistsBySQL(sql.toString(), new String[] { value });
    }

    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        boolean result = false;
        Cursor c = getDb(false).rawQuery(sql, selectionArgs);
        try {
            // A COUNT(*) query yields one row, so the result is true exactly when that count is
            // above zero.
            if (c.moveToFirst()) {
                if (c.getInt(0) > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    public <T> T queryForObject(RowMapper<T> rowMapper, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        T result = null;
        Cursor c = getDb(false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            if (c.moveToFirst()) {
                // Maps only the first row and passes the total row count as index: three matching
                // rows give mapRow(c, 3) on the first row, and no rows give null.
                result = rowMapper.mapRow(c, c.getCount());
            }
        } finally {
            c.close();
        }
        return result;
    }

    public <T> List<T> queryForList(RowMapper<T> rowMapper, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        Cursor c = getDb(false).query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            // A fresh cursor sits before the first row, so moveToNext visits each row once; the
            // index passed is always 1.
            while (c.moveToNext()) {
                result.add(rowMapper.mapRow(c, 1));
            }
        } finally {
            c.close();
        }
        return result;
    }

    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.mPrimaryKey = primaryKey;
    }

    public SQLiteDatabase getDb(boolean writeable) {
        return writeable ? mDatabaseOpenHelper.getWritableDatabase() : mDatabaseOpenHelper.getReadableDatabase();
    }

    /**
     * The mapper should read the current row without moving the cursor, or queryForList would skip
     * rows.
     */
    public interface RowMapper<T> {

        public T mapRow(Cursor cursor, int index);
    }

}
