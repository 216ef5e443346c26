/*
 * Defines the SQLite schema for locally stored live items and turns a query row back into a
 * DLiveModel. CREATE_TABLE builds the table from the FIELD_LIVE_* names. TABLE_COLUMNS lists the
 * same eleven columns for use as a query projection. parseCursor reads the cursor's current row by
 * column name.
 */
package com.evreno.wallpaper.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.evreno.wallpaper.data.model.DLiveModel;

import java.util.Arrays;
import java.util.List;

public class LiveTable implements BaseColumns{

	public static final String TAG = "LiveTable";
	public static final String TABLE_NAME = "live";
	public static final String FIELD_LIVE_URL = "url";
	public static final String FIELD_LIVE_COVERS = "covers";
	public static final String FIELD_LIVE_FAVS = "favs";
	public static final String FIELD_LIVE_DOWNS = "downs";
	public static final String FIELD_LIVE_LIKES = "likes";
	public static final String FIELD_LIVE_VIEWS = "views";
	public static final String FIELD_LIVE_PACK = "pack";
	public static final String FIELD_LIVE_SIZE = "size";
	public static final String FIELD_LIVE_LIVEID = "LIVEid";
	public static final String FIELD_LIVE_PATH = "path";
	
	/**
	 * The order here differs from CREATE_TABLE, which does no harm because parseCursor finds every
	 * column by name through getColumnIndex.
	 */
	public static final String[] TABLE_COLUMNS = { _ID, FIELD_LIVE_URL, FIELD_LIVE_COVERS, 
													FIELD_LIVE_FAVS, FIELD_LIVE_DOWNS, FIELD_LIVE_PACK, FIELD_LIVE_SIZE, FIELD_LIVE_LIKES,
													FIELD_LIVE_PATH, FIELD_LIVE_VIEWS, FIELD_LIVE_LIVEID};
	
	/**
	 * Count columns default to 0 when an insert leaves them out, and text columns are left null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key  autoincrement, "
			+ FIELD_LIVE_URL + " text   null,"
			+ FIELD_LIVE_COVERS + " text   null,"
			+ FIELD_LIVE_FAVS + " integer   default 0,"
			+ FIELD_LIVE_DOWNS + " integer  default 0,"
			+ FIELD_LIVE_PACK + " text   null,"
			+ FIELD_LIVE_SIZE + " integer   default 0,"
			+ FIELD_LIVE_LIKES + " integer   default 0,"
			+ FIELD_LIVE_VIEWS + " integer   default 0,"
			+ FIELD_LIVE_PATH + " text null,"
			+ FIELD_LIVE_LIVEID + " text null)";
	
	/**
	 * Reads the row the cursor currently points at, so the caller must first move the cursor onto
	 * a row and must query with every column read below, for example TABLE_COLUMNS. This method
	 * neither moves nor closes the cursor.
	 */
	public static DLiveModel parseCursor(Cursor mCursor) {
		DLiveModel item = new DLiveModel();
		item.setId(mCursor.getString(mCursor.getColumnIndex(_ID)));
		String cover = mCursor.getString(mCursor.getColumnIndex(FIELD_LIVE_COVERS));
		// Only one cover string is stored, so the list always has exactly one element, which is
		// null if the column is null. Arrays.asList gives a fixed-size list, so covers cannot be
		// added to it later.
		List<String> covers = Arrays.asList(cover);
		item.setCovers(covers);
		item.setDowns(mCursor.getInt(mCursor.getColumnIndex(FIELD_LIVE_DOWNS)));
		item.setFavs(mCursor.getInt(mCursor.getColumnIndex(FIELD_LIVE_FAVS)));
		item.setLikes(mCursor.getInt(mCursor.getColumnIndex(FIELD_LIVE_LIKES)));
		item.setPack(mCursor.getString(mCursor.getColumnIndex(FIELD_LIVE_PACK)));
		item.setPath(mCursor.getString(mCursor.getColumnIndex(FIELD_LIVE_PATH)));
		item.setSize(mCursor.getInt(mCursor.getColumnIndex(FIELD_LIVE_SIZE)));
		item.setUrl(mCursor.getString(mCursor.getColumnIndex(FIELD_LIVE_URL)));
		item.setViews(mCursor.getInt(mCursor.getColumnIndex(FIELD_LIVE_VIEWS)));
		item.setLiveId(mCursor.getString(mCursor.getColumnIndex(FIELD_LIVE_LIVEID)));
		return item;
	} 
}
