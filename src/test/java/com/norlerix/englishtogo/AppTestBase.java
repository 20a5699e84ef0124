/*
 * Shared base for the Robolectric tests. It starts the lesson server before each test class and
 * gives subclasses helpers that drive the main looper while AsyncTasks run on background threads.
 * Other helpers make and log in fresh accounts, script media players and click views by id.
 */
package com.norlerix.englishtogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.util.RPCTool;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import lessonserver.LessonServer;

/** Runs each test against the lesson server replacement, with helpers to wait for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Counts up across the whole run, so every newPhone call in the JVM gives a different number.
	 */
	private static int nextPhone = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		LessonServer.start();
	}

	protected static EtgApplication app() {
		return (EtgApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; AsyncTasks work on real threads meanwhile. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 15 seconds with a failing assertion.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Main-thread work such as onPostExecute only runs while the looper is idled, so each
			// pass runs 20 ms of it before checking.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			// The real sleep gives background threads time; without it the loop would spin.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for ms while the app's tasks go on, for a step that shows no sign of its end. */
	protected static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Reuses waitUntil so that the looper keeps running for the whole wait.
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	protected static void waitForToast(int stringId) throws InterruptedException {
		String expected = app().getString(stringId);
		// Compares against the latest toast only, so an earlier matching toast is missed once a
		// later one has shown.
		waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String newPhone() {
		// Eight zero-padded digits follow 139, so the first call gives 13900000001.
		return String.format("139%08d", ++nextPhone);
	}

	/** Registers a new account on the server and logs the app in with it, as the login view does. */
	protected static LoginInfo logInNewAccount() throws Exception {
		String phone = newPhone();
		// The test fails unless the server answers 0 to the registration.
		assertEquals(Integer.valueOf(0), RPCTool.Register(phone, "secret1", "token"));
		LoginInfo info = RPCTool.Login(phone, "secret1");
		// Sets the login info directly on the application, with no LoginTask or view involved.
		app().setAppLoginInfo(info);
		return info;
	}

	/** Lets a player open the media file at path, ready delayMs after it is asked to prepare. */
	protected static void playable(String path, int delayMs) {
		// The key is the resource server URL plus path, so it must equal the source the app hands
		// the player. MediaInfo gives a 1000 ms duration and the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app().getResourceSerevrURL() + path),
				new ShadowMediaPlayer.MediaInfo(1000, delayMs));
	}

	/** The media players made from now on, in order. */
	protected static List<MediaPlayer> players() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Call this before the step that makes the players; players made earlier are not in the
		// list.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	protected static ShadowMediaPlayer.State state(MediaPlayer player) {
		return shadowOf(player).getState();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The class name of the next activity that activity started, or null. */
	protected static String nextStarted(Activity activity) {
		// Each call takes the intent off the started queue, so a second call returns the one after
		// it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
