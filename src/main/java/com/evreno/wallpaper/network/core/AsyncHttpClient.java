package com.evreno.wallpaper.network.core;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The app's HTTP client: callers name the API by its path relative to the server.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	private static final String BASE_URL = "http://media.example/";

	@Override
	public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
		return super.get(BASE_URL + url, responseHandler);
	}
}
