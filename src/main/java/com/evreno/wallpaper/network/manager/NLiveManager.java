/*
 * Turns a JSON array of live-wallpaper entries into DLiveModel objects. getNew reads the url, the
 * counters and the size of each entry, and passes its "covers" array to getCovers. An entry that
 * lacks a required field or has a wrongly typed one is logged and skipped, so the list can be
 * shorter than the input.
 */
package com.evreno.wallpaper.network.manager;

import com.evreno.wallpaper.data.model.DLiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NLiveManager {
	
	public List<DLiveModel> getNew(JSONArray array) {
		List<DLiveModel> result = new ArrayList<DLiveModel>();
		try {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject liveObject = array.getJSONObject(i);
					String url = liveObject.getString("url");
					int favs = liveObject.getInt("favs");
					int downs = liveObject.getInt("downs");
					int views = liveObject.getInt("views");
					int likes = liveObject.getInt("likes");
					int size = liveObject.getInt("size");
					// An entry without "_id" keeps this empty id. When "_id" is present it must be
					// an object holding a string "$id", or the whole entry is dropped.
					String liveId = "";
					if (liveObject.has("_id")) {
						JSONObject idObject = liveObject.getJSONObject("_id");
						liveId = idObject.getString("$id");
					} 
					DLiveModel liveModel = new DLiveModel();
					liveModel.setCovers(getCovers(liveObject.getJSONArray("covers")));
					liveModel.setSize(size);
					liveModel.setFavs(favs);
					liveModel.setLikes(likes);
					liveModel.setUrl(url);
					liveModel.setViews(views);
					liveModel.setDowns(downs);
					liveModel.setLiveId(liveId);
					result.add(liveModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public List<String> getCovers(JSONArray array) throws JSONException {
		List<String> result = new ArrayList<String>();
		// Each element is turned into its JSON text, so a number or a nested value in "covers" is
		// kept as a string and does not throw.
		for (int i = 0; i < array.length(); i++) {
			String url = array.get(i).toString();
			result.add(url);
		}
		return result;
	}
}
