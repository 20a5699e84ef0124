/*
 * Stand-in for the analytics SDK (not on any package registry): EtgApplication only switches its
 * debug mode, which this keeps and nothing else reads. No analytics are sent.
 */
package com.umeng.analytics;

public class MobclickAgent {
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}
}
