/*
 * Answers whether the device has a connected active network, for code that is about to go online.
 */
package com.norlerix.englishtogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTool {

	/**
	 * True when the active network is connected; every task checks it before an RPC call.
	 */
	public static boolean checkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so both nulls read
		// as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
