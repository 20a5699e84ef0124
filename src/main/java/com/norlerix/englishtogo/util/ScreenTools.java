/*
 * Reads the display width in pixels from the context's resource display metrics.
 */
package com.norlerix.englishtogo.util;

import android.content.Context;

public class ScreenTools {

	/**
	 * The window's width in pixels.
	 */
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
