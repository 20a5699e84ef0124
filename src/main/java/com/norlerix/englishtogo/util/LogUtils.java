/*
 * Wraps android.util.Log so that every message goes out under the single tag EnglishToGo, with the
 * caller's tag folded into the text. For example, d("Main", "start") logs "Main-->start".
 */
package com.norlerix.englishtogo.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "EnglishToGo";
	/**
	 * A compile-time switch: each method checks it, so setting it false silences all logging here.
	 */
	private static final boolean LOGGER = true;

	public static void v(String tag, String msg) {

		if (LOGGER) {
			Log.v(TAG, tag + "-->" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LOGGER) {
			Log.d(TAG, tag + "-->" + msg);
		}
	}

	public static void i(String tag, String msg) {

		if (LOGGER) {
			Log.i(TAG, tag + "-->" + msg);
		}
	}

	public static void w(String tag, String msg) {

		if (LOGGER) {
			Log.w(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg) {

		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {

		if (LOGGER) {
			Log.e(TAG, tag + "-->" + msg, tr);
		}
	}

}
