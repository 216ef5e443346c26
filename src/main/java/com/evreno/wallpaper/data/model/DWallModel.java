/*
 * Carries one wallpaper between the server parsing and the "wall" table. Type, the counters and
 * ctime have setters but no getters, so they leave the object only through getContentValues. id
 * and ischecked are never saved.
 */
package com.evreno.wallpaper.data.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.evreno.wallpaper.data.table.WallTable;

import java.io.Serializable;
import java.util.List;

/**
 * One wallpaper, as read from the server or from the "wall" table.
 */
public class DWallModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String wallId;
	private List<String> density;
	private String type;
	private int favs;
	private int downs;
	private int likes;
	private int views;
	private int ctime;
	private String path;
	/**
	 * Selection flag of the Mine grid's edit mode; not stored.
	 */
	private int ischecked;

	/**
	 * Row values for the "wall" table; density is joined with "," as WallTable splits it.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Example: ["hdpi", "xhdpi"] is stored as "hdpi,xhdpi", an empty list is stored as "", and
		// a null list throws NullPointerException.
		values.put(WallTable.FIELD_WALL_DENSITY, TextUtils.join(",", density));
		values.put(WallTable.FIELD_WALL_TYPE, type);
		values.put(WallTable.FIELD_WALL_FAVS, favs);
		values.put(WallTable.FIELD_WALL_DOWNS, downs);
		values.put(WallTable.FIELD_WALL_LIKES, likes);
		values.put(WallTable.FIELD_WALL_VIEWS, views);
		values.put(WallTable.FIELD_WALL_CTIME, ctime);
		values.put(WallTable.FIELD_WALL_PATH, path);
		values.put(WallTable.FIELD_WALL_WALLID, wallId);
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWallId() {
		return wallId;
	}

	public void setWallId(String wallId) {
		this.wallId = wallId;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes reach the next save.
	 */
	public List<String> getDensity() {
		return density;
	}

	public void setDensity(List<String> density) {
		this.density = density;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFavs(int favs) {
		this.favs = favs;
	}

	public void setDowns(int downs) {
		this.downs = downs;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIschecked() {
		return ischecked;
	}

	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}
}
