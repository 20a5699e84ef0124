/*
 * Stand-in for the share/sign-in SDK's WeChat callback screen (not on any package registry). The
 * real one hands the callback intent to the SDK; here there is no SDK, so it logs the intent and
 * closes, as a callback entry with no screen of its own does.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("WXCallbackActivity", "callback: " + getIntent());
		finish();
	}
}
