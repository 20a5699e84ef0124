/*
 * Checks RegisterActivity's input checks and what follows a code request. Each code is written to
 * the log under the SMSSDK tag, and smsCode reads the newest such entry so that tests can type the
 * right code. Answers arrive asynchronously, so tests wait for toasts or let time pass with
 * settle.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.util.RPCTool;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

	private RegisterActivity start() {
		return Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** The code the SMS stand-in logged in place of the text message. */
	static String smsCode() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String message = logs.get(logs.size() - 1).msg;
		// Takes the text after the last space of the newest SMSSDK message, e.g. a message ending
		// " 4821" yields "4821"; with nothing logged under the tag, get throws
		// IndexOutOfBoundsException.
		return message.substring(message.lastIndexOf(' ') + 1);
	}

	@Test
	public void rejectsMissingOrMalformedPhoneAndWrongCode() throws Exception {
		// A second register screen is set up and torn down first; it must stay untouched by the
		// SMS results the live screen triggers.
		ActivityController<RegisterActivity> closed = Robolectric.buildActivity(RegisterActivity.class).setup();
		closed.pause().stop().destroy();
		RegisterActivity register = start();
		// Checks run in order: no phone gives input_phone_hit, then a phone failing the format
		// check gives wrong_phone_format_hit.
		click(register, R.id.get_verification_code);
		waitForToast(R.string.input_phone_hit);
		type(register, R.id.register_phone, "12345678901");
		click(register, R.id.get_verification_code);
		waitForToast(R.string.wrong_phone_format_hit);

		String phone = newPhone();
		type(register, R.id.register_phone, phone);
		type(register, R.id.register_password, "abc123");
		click(register, R.id.get_verification_code);
		type(register, R.id.register_verification_code, "not-the-code");
		click(register, R.id.register_commit);
		waitForToast(R.string.validation_failed);
		// After a code request the button stays unclickable, and a wrong code neither finishes the
		// screen nor creates the account, so login answers retCode 1.
		assertFalse(register.findViewById(R.id.get_verification_code).isClickable());
		assertFalse(register.isFinishing());
		assertEquals(1, RPCTool.Login(phone, "abc123").retCode);
		// a closed register screen takes no more SMS results
		assertTrue(closed.get().findViewById(R.id.get_verification_code).isClickable());
	}

	@Test
	public void registeredPhoneIsRefusedAndTheScreenStays() throws Exception {
		RegisterActivity register = start();
		// This phone is already registered on the server, so even the right code does not get the
		// commit through.
		type(register, R.id.register_phone, "13800000001");
		type(register, R.id.register_password, "other1");
		click(register, R.id.get_verification_code);
		type(register, R.id.register_verification_code, smsCode());
		// Toasts are cleared so that any counted afterwards come from the commit.
		ShadowToast.reset();
		click(register, R.id.register_commit);
		// the server's answer comes back well within a second
		settle(1000);
		assertTrue(ShadowToast.shownToastCount() > 0);
		assertFalse(register.isFinishing());
	}
}
