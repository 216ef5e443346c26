/*
 * Like the plain handler, it leaves the client's running set once its request ends, so it can then
 * be collected.
 */
package com.evreno.wallpaper.network.core;

/**
 * Handler for the API's JSON answers: onSuccess(JSONArray) for lists, onSuccess(JSONObject) for
 * objects.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

	@Override
	public void onFinish() {
		AsyncHttpClient.finished(this);
	}
}
