/*
 * Exercises MainActivity, the launcher screen, through its slide menu, login panel and result
 * handling. Tests type and click through AppTestBase helpers. They read the login state back from
 * the application object and from the user_name label the activity updates. Screens it opens are
 * checked by the class name of the next started intent. Results from the register and settings
 * screens go back with receiveResult on the intent MainActivity started: that is how a
 * registration ends in a login and a settings result in a logout.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.util.RPCTool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MainActivityTest extends AppTestBase {

	/**
	 * Runs the full create-start-resume cycle, so the menu and login panel are laid out before any
	 * click.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Fills both login fields and presses login; the outcome arrives asynchronously, so callers
	 * wait for a toast.
	 */
	private void logIn(MainActivity main, String phone, String password) {
		type(main, R.id.et_account, phone);
		type(main, R.id.et_password, password);
		click(main, R.id.btn_login);
	}

	@Test
	public void launcherIsMainScreenWithSlideMenu() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
		// Resolving the launcher intent within the app's own package checks the manifest entry
		// rather than any code path.
		ResolveInfo launcher = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);

		MainActivity main = start();
		// The history button is not shown while the menu is closed; each menu button click toggles
		// it, so one click shows it and a second hides it again.
		assertFalse(main.findViewById(R.id.history_btn).isShown());
		click(main, R.id.btn_titlebar_menu);
		assertTrue(main.findViewById(R.id.history_btn).isShown());
		click(main, R.id.btn_titlebar_menu);
		assertFalse(main.findViewById(R.id.history_btn).isShown());
	}

	@Test
	public void loginShowsPhoneInMenuAndFailuresToast() throws Exception {
		String phone = newPhone();
		// The account is created on the server directly, so only the login itself goes through the
		// UI.
		RPCTool.Register(phone, "pass99", "token");
		MainActivity main = start();
		click(main, R.id.login_layout);
		assertTrue(main.findViewById(R.id.mLoginView).isShown());

		// An empty password brings the input hint and a wrong one login_failed, and neither leaves
		// the app logged in.
		logIn(main, phone, "");
		waitForToast(R.string.empty_login_input_hit);
		logIn(main, phone, "wrong");
		waitForToast(R.string.login_failed);
		assertFalse(app().getLoginStatus());

		logIn(main, phone, "pass99");
		waitForToast(R.string.login_success);
		assertTrue(app().getLoginStatus());
		assertEquals(phone, app().getUsername());
		// On success the phone appears in the menu label and the login panel closes.
		assertEquals(phone, ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertFalse(main.findViewById(R.id.mLoginView).isShown());
	}

	@Test
	public void registerBySmsCodeThenLogsIn() throws Exception {
		MainActivity main = start();
		click(main, R.id.login_layout);
		click(main, R.id.btn_register);
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), started.intent.getComponent().getClassName());

		// The register screen is built from the very intent MainActivity started, so it runs as
		// that child screen would.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
		String phone = newPhone();
		type(register, R.id.register_phone, phone);
		type(register, R.id.register_password, "abc123");
		// Requesting a code logs it under the SMSSDK tag, and smsCode reads it back so the right
		// code is typed.
		click(register, R.id.get_verification_code);
		type(register, R.id.register_verification_code, RegisterActivityTest.smsCode());
		click(register, R.id.register_commit);
		// Registration finishes asynchronously; its result intent is then handed to MainActivity,
		// which logs in with it and fills the account field.
		waitUntil(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		waitForToast(R.string.login_success);
		assertEquals(phone, ((EditText) main.findViewById(R.id.et_account)).getText().toString());
		assertEquals(phone, app().getAppLoginInfo().itsAccount.phone);
		assertEquals(phone, ((TextView) main.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		MainActivity main = start();
		click(main, R.id.history_btn);
		// Each menu button starts exactly one screen, and exit finishes MainActivity itself.
		assertEquals(HistoryActivity.class.getName(), nextStarted(main));
		click(main, R.id.pingtu_btn);
		assertEquals(WordGameActivity.class.getName(), nextStarted(main));
		click(main, R.id.feedback_btn);
		assertEquals(FeedbackActivity.class.getName(), nextStarted(main));
		click(main, R.id.taobao_btn);
		assertEquals(WebviewActivity.class.getName(), nextStarted(main));
		click(main, R.id.setting_btn);
		assertEquals(SettingActivity.class.getName(), nextStarted(main));
		click(main, R.id.exit_btn);
		assertTrue(main.isFinishing());
	}

	@Test
	public void currentLessonNeedsLoginThenOpensLastLesson() throws Exception {
		MainActivity main = start();
		// Without a login, tapping the main content shows the login panel and starts nothing.
		click(main, R.id.rl_main_content);
		assertTrue(main.findViewById(R.id.mLoginView).isShown());
		assertNull(nextStarted(main));

		// Logging in outside the UI is enough: the next tap opens LessonActivity at the account's
		// last_lesson_id, with -1 only the default for a missing extra.
		LoginInfo info = logInNewAccount();
		click(main, R.id.rl_main_content);
		Intent lesson = shadowOf(main).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
		assertEquals(info.itsAccount.last_lesson_id, lesson.getIntExtra("lesson_id", -1));
	}

	@Test
	public void settingsLogoutLogsOffAndBackKeepsLogin() throws Exception {
		MainActivity main = start();
		logInNewAccount();
		((TextView) main.findViewById(R.id.user_name)).setText("someone");
		click(main, R.id.setting_btn);
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();

		// A logout extra of 0 keeps the session; 1 clears the login status and info and empties
		// the label. Both results reuse the settings intent.
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("logout", 0));
		assertTrue(app().getLoginStatus());
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("logout", 1));
		assertFalse(app().getLoginStatus());
		assertNull(app().getAppLoginInfo());
		assertEquals("", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
	}
}
