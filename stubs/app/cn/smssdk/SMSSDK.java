/*
 * Stand-in for the SMS verification service (not on any package registry; no text message can be
 * sent here). getVerificationCode makes a random six-digit code for the phone and writes it to the
 * log under the tag "SMSSDK" in place of the text message. submitVerificationCode calls each
 * registered handler with EVENT_SUBMIT_VERIFICATION_CODE: RESULT_COMPLETE when the code matches the
 * one last made for that phone, otherwise RESULT_ERROR with a Throwable as data.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";
	private static final SecureRandom random = new SecureRandom();
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();

	/**
	 * Empty here, so the key and secret are ignored; the real SDK uses them to set itself up.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	public static synchronized void getVerificationCode(String country, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(country + phone, code);
		Log.i(TAG, "verification code for +" + country + " " + phone + ": " + code);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		List<EventHandler> targets;
		boolean matches;
		synchronized (SMSSDK.class) {
			matches = code != null && code.equals(codes.get(country + phone));
			if (matches) {
				codes.remove(country + phone);
			}
			targets = new ArrayList<EventHandler>(handlers);
		}
		// Handlers run at once on the calling thread, whereas the real SDK delivers afterEvent
		// later on a background thread.
		for (EventHandler handler : targets) {
			if (matches) {
				handler.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
			} else {
				handler.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
						new Throwable("verification code does not match"));
			}
		}
	}
}
