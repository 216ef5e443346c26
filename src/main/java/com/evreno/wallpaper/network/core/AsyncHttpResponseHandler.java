/*
 * Drops itself from the client's running set when its request ends, whatever the outcome.
 */
package com.evreno.wallpaper.network.core;

/**
 * Handler for requests whose answer the app does not read.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	@Override
	public void onFinish() {
		AsyncHttpClient.finished(this);
	}
}
