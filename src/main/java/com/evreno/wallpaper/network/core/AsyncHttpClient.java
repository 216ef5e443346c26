/*
 * Sends every get to BASE_URL plus the caller's relative path, so "list" becomes BASE_URL +
 * "list". The request's handler is kept in running until that handler's onFinish calls finished.
 */
package com.evreno.wallpaper.network.core;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's HTTP client: callers name the API by its path relative to the server.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	private static final String BASE_URL = "http://media.example/";

	/**
	 * The library reaches a handler on the main thread through a weak reference only, so the
	 * callers' handlers, which nothing else keeps, are held here until they finish.
	 */
	private static final Set<Object> running = Collections.synchronizedSet(new HashSet<Object>());

	@Override
	public RequestHandle get(String url, ResponseHandlerInterface responseHandler) {
		running.add(responseHandler);
		return super.get(BASE_URL + url, responseHandler);
	}

	/**
	 * The app's two handler classes call this from onFinish; any other handler stays in running.
	 */
	static void finished(Object responseHandler) {
		running.remove(responseHandler);
	}
}
