/*
 * Defines the SQLite schema for locally stored wallpapers and rebuilds a DWallModel from a query
 * row. TABLE_COLUMNS names the ten columns that CREATE_TABLE creates. parseCursor looks each
 * column up by name on the cursor's current row, so the column order in the projection does not
 * matter.
 */
package com.evreno.wallpaper.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.evreno.wallpaper.data.model.DWallModel;

import java.util.Arrays;
import java.util.List;

public class WallTable implements BaseColumns{

	public static final String TAG = "WallTable";
	public static final String TABLE_NAME = "wall";
	public static final String FIELD_WALL_DENSITY = "density";
	public static final String FIELD_WALL_TYPE = "type";
	public static final String FIELD_WALL_FAVS = "favs";
	public static final String FIELD_WALL_DOWNS = "downs";
	public static final String FIELD_WALL_LIKES = "likes";
	public static final String FIELD_WALL_VIEWS = "views";
	public static final String FIELD_WALL_CTIME = "ctime";
	public static final String FIELD_WALL_WALLID = "wallid";
	public static final String FIELD_WALL_PATH = "path";
	
	public static final String[] TABLE_COLUMNS = { _ID, FIELD_WALL_DENSITY, FIELD_WALL_TYPE, 
													FIELD_WALL_FAVS, FIELD_WALL_DOWNS, FIELD_WALL_VIEWS,
													FIELD_WALL_CTIME, FIELD_WALL_LIKES, FIELD_WALL_PATH, FIELD_WALL_WALLID};
	
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key  autoincrement, "
			+ FIELD_WALL_DENSITY + " text   null,"
			+ FIELD_WALL_TYPE + " text   null,"
			+ FIELD_WALL_FAVS + " integer   default 0,"
			+ FIELD_WALL_DOWNS + " integer   default 0,"
			+ FIELD_WALL_VIEWS + " integer  default 0,"
			+ FIELD_WALL_CTIME + " text   null,"
			+ FIELD_WALL_LIKES + " integer   default 0,"
			+ FIELD_WALL_PATH + " text null,"
			+ FIELD_WALL_WALLID + " text null)";
	
	/**
	 * The cursor must already be on a row, and its projection must include every column read here.
	 * The cursor is left where it is.
	 */
	public static DWallModel parseCursor(Cursor mCursor) {
		DWallModel item = new DWallModel();
		item.setId(mCursor.getString(mCursor.getColumnIndex(_ID)));
		// ctime is declared text in CREATE_TABLE but is read with getInt, so the model receives it
		// as an int.
		item.setCtime(mCursor.getInt(mCursor.getColumnIndex(FIELD_WALL_CTIME)));
		
		String density = mCursor.getString(mCursor.getColumnIndex(FIELD_WALL_DENSITY));
		// Densities are stored as one comma-separated string, so "a,b" yields the two-element list
		// [a, b]. The result is a fixed-size list backed by the split array.
		List<String> densities = Arrays.asList(density.split(","));
		item.setDensity(densities);
		item.setDowns(mCursor.getInt(mCursor.getColumnIndex(FIELD_WALL_DOWNS)));
		item.setFavs(mCursor.getInt(mCursor.getColumnIndex(FIELD_WALL_FAVS)));
		item.setLikes(mCursor.getInt(mCursor.getColumnIndex(FIELD_WALL_LIKES)));
		item.setPath(mCursor.getString(mCursor.getColumnIndex(FIELD_WALL_PATH)));
		item.setType(mCursor.getString(mCursor.getColumnIndex(FIELD_WALL_TYPE)));
		item.setViews(mCursor.getInt(mCursor.getColumnIndex(FIELD_WALL_VIEWS)));
		item.setWallId(mCursor.getString(mCursor.getColumnIndex(FIELD_WALL_WALLID)));
		return item;
	} 
}
