/*
 * Holds the launcher screen's wiring: title-bar and content clicks, side-menu items and the login
 * view all route through the application object, whose login state decides whether the current
 * lesson opens or the login view shows. Login runs in an AsyncTask and its outcome is stored on
 * the application. Registration and settings come back through onActivityResult, one to log in
 * with the new account, the other to log off.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.view.EtgSlideMenuView;

/**
 * Launcher screen: the current lesson, the side menu that opens every other screen, and the login
 * view.
 */
public class MainActivity extends Activity implements EtgSlideMenuView.OnClickSideMenuListener, View.OnClickListener {
	private static final String TAG = "MainActivity";

	/**
	 * Request codes passed to startActivityForResult so that onActivityResult can tell a
	 * registration's result from a settings result.
	 */
	private static final int REQUEST_REGISTER = 0;

	private static final int REQUEST_SETTING = 1;

	private EtgApplication application;
	private EtgSlideMenuView slideMenuView;
	private SlidingMenu slidingMenu;
	private View loginView;
	private EditText etAccount;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		application = (EtgApplication) getApplication();

		// The menu view must exist before initSlidingMenu builds the SlidingMenu that the
		// title-bar button toggles; this activity then receives the menu's item clicks.
		slideMenuView = new EtgSlideMenuView(this);
		slidingMenu = slideMenuView.initSlidingMenu();
		slideMenuView.setClickOnSideMenu(this);

		findViewById(R.id.btn_titlebar_menu).setOnClickListener(this);
		findViewById(R.id.rl_main_content).setOnClickListener(this);
		loginView = findViewById(R.id.mLoginView);
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_menu:
			slidingMenu.toggle();
			break;
		case R.id.rl_main_content:
			onCurrentMenuClick();
			break;
		case R.id.btn_login:
			// The fields are read at tap time, and login rejects an empty account or password
			// before any task starts.
			login(etAccount.getText().toString(), etPassword.getText().toString());
			break;
		case R.id.btn_register:
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
			break;
		case R.id.btn_close:
			loginView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void login(String phone, String password) {
		if (phone.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, R.string.empty_login_input_hit, Toast.LENGTH_SHORT).show();
			return;
		}
		new LoginTask().execute(phone, password);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled screen or a result without data changes nothing.
		if (resultCode != RESULT_OK || intent == null) {
			return;
		}
		if (requestCode == REQUEST_REGISTER) {
			// Registration hands back its phone and password, which fill the login view and are
			// logged in with at once.
			String phone = intent.getStringExtra("phone");
			String password = intent.getStringExtra("password");
			etAccount.setText(phone);
			etPassword.setText(password);
			login(phone, password);
		} else if (requestCode == REQUEST_SETTING && intent.getIntExtra("logout", 0) == 1) {
			// Reached only for a settings result whose logout extra is 1, an absent extra reading
			// as 0; the menu's account text is cleared along with the login.
			application.logoff();
			slideMenuView.setAccount("");
		}
	}

	@Override
	public void onLoginClick() {
		// Closes the side menu first so that it doesn't cover the login view.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
		}
		loginView.setVisibility(View.VISIBLE);
	}

	/**
	 * Opens the account's current lesson; LessonActivity's score task needs a logged-in account, so
	 * a guest gets the login view instead.
	 */
	@Override
	public void onCurrentMenuClick() {
		if (application.getLoginStatus()) {
			Intent intent = new Intent(this, LessonActivity.class);
			// Starts the lesson recorded as the logged-in account's last one.
			intent.putExtra("lesson_id", application.getAppLoginInfo().itsAccount.last_lesson_id);
			startActivity(intent);
		} else {
			onLoginClick();
		}
	}

	@Override
	public void onPingtuMenuClick() {
		startActivity(new Intent(this, WordGameActivity.class));
	}

	@Override
	public void onFeedbackMenuClick() {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	@Override
	public void onHistoryMenuClick() {
		startActivity(new Intent(this, HistoryActivity.class));
	}

	@Override
	public void onMoreMenuClick() {
		startActivity(new Intent(this, WebviewActivity.class));
	}

	@Override
	public void onSettingMenuClick() {
		startActivityForResult(new Intent(this, SettingActivity.class), REQUEST_SETTING);
	}

	@Override
	public void onExitMenuClick() {
		finish();
	}

	/**
	 * Logs in with phone and password; the result goes to the application either way.
	 */
	private class LoginTask extends AsyncTask<String, Void, LoginInfo> {
		/**
		 * Kept from doInBackground for onPostExecute, which runs after it on the main thread and
		 * saves them only when the login succeeded.
		 */
		private String phone;
		private String password;

		@Override
		protected LoginInfo doInBackground(String... params) {
			phone = params[0];
			password = params[1];
			LoginInfo info = null;
			// With no connection, or when the call throws, info stays null and the login counts as
			// failed.
			if (NetworkTool.checkConnection(getApplicationContext())) {
				try {
					info = RPCTool.Login(phone, password);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			return info;
		}

		@Override
		protected void onPostExecute(LoginInfo result) {
			super.onPostExecute(result);
			// Stored before the status check because getLoginStatus is read from the application,
			// not from result.
			application.setAppLoginInfo(result);
			if (application.getLoginStatus()) {
				application.setUsername(phone);
				application.setPassword(password);
				slideMenuView.setAccount(phone);
				loginView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
