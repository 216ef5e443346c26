/*
 * Carries one live wallpaper between the server parsing, the adapters and the "live" table. The
 * counters, pack and size have setters but no getters, so they leave the object only through
 * getContentValues.
 */
package com.evreno.wallpaper.data.model;

import android.content.ContentValues;

import com.evreno.wallpaper.data.table.LiveTable;

import java.io.Serializable;
import java.util.List;

/**
 * One live wallpaper, as read from the server or from the "live" table.
 */
public class DLiveModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String liveId;
	private String url;
	private List<String> covers;
	private String pack;
	private int favs;
	private int downs;
	private int likes;
	private int views;
	private int size;
	private String path;
	/**
	 * Selection flag of the Mine grid's edit mode; not stored.
	 */
	private int ischecked;

	/**
	 * Row values for the "live" table; only the first cover is kept, as LiveTable reads back one
	 * cover string.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(LiveTable.FIELD_LIVE_URL, url);
		// A null covers throws NullPointerException and an empty list throws
		// IndexOutOfBoundsException, so covers must hold at least one entry before saving.
		values.put(LiveTable.FIELD_LIVE_COVERS, covers.get(0));
		values.put(LiveTable.FIELD_LIVE_FAVS, favs);
		values.put(LiveTable.FIELD_LIVE_DOWNS, downs);
		values.put(LiveTable.FIELD_LIVE_PACK, pack);
		values.put(LiveTable.FIELD_LIVE_SIZE, size);
		values.put(LiveTable.FIELD_LIVE_LIKES, likes);
		values.put(LiveTable.FIELD_LIVE_VIEWS, views);
		values.put(LiveTable.FIELD_LIVE_PATH, path);
		// liveId, not id, is what the row gets; id never reaches the table through this method.
		values.put(LiveTable.FIELD_LIVE_LIVEID, liveId);
		return values;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the stored list itself; LiveAdapter reads entry 0 from it.
	 */
	public List<String> getCovers() {
		return covers;
	}

	public void setCovers(List<String> covers) {
		this.covers = covers;
	}

	public void setPack(String pack) {
		this.pack = pack;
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

	public void setSize(int size) {
		this.size = size;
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
