/*
 * Parses a JSON array of static wallpaper entries into DWallModel objects. For each entry, getNew
 * reads four counters and the "density" object, and getValues flattens that object into an ordered
 * list of strings. Any entry whose fields are missing or wrongly typed, including a key missing
 * inside "density", is logged and left out of the result.
 */
package com.evreno.wallpaper.network.manager;

import com.evreno.wallpaper.data.model.DWallModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NWallManager {
	
	public List<DWallModel> getNew(JSONArray array) {
		List<DWallModel> result = new ArrayList<DWallModel>();
		try {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject wallObject = array.getJSONObject(i);
					int downs = wallObject.getInt("downs");
					int favs = wallObject.getInt("favs");
					int views = wallObject.getInt("views");
					int likes = wallObject.getInt("likes");
					JSONObject densityObject = wallObject.getJSONObject("density");
					List<String> densityList = getValues(densityObject);
					// Stays empty when the entry has no "_id". A present "_id" without a string
					// "$id" drops the entry.
					String wallId = "";
					if (wallObject.has("_id")) {
						JSONObject idObject = wallObject.getJSONObject("_id");
						wallId = idObject.getString("$id");
					} 
					DWallModel wallModel = new DWallModel();
					wallModel.setDensity(densityList);
					wallModel.setDowns(downs);
					wallModel.setFavs(favs);
					wallModel.setLikes(likes);
					wallModel.setViews(views);
					wallModel.setWallId(wallId);
					result.add(wallModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Always returns exactly four strings in the order 1200x800, 800x600, 480x320, 300x225, so
	 * callers pick a size by index.
	 */
	public List<String> getValues(JSONObject jsonObject) throws JSONException {
		List<String> result = new ArrayList<String>();
		String _1200x800 = jsonObject.getString("_1200x800");
		result.add(_1200x800);
		String _800x600 = jsonObject.getString("_800x600");
		result.add(_800x600);
		String _480x320 = jsonObject.getString("_480x320");
		result.add(_480x320);
		String _300x225 = jsonObject.getString("_300x225");
		result.add(_300x225);
		return result;
	}
}
