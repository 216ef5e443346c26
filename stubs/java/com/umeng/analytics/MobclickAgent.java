package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK: the app reports its screens and errors here, and nothing is
 * recorded or sent.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
