/*
 * Drives LessonActivity under Robolectric against the lesson server that the tests reach through
 * RPCTool. It checks what a loaded lesson shows, how a failed load hides the layout, and how
 * results from the video and exercise screens flow back. Each test builds the activity with a
 * lesson_id extra and waits for a load toast before touching views, because the lesson arrives
 * asynchronously. Child results go back through receiveResult on the very intent LessonActivity
 * started. Effects on the server are then polled through RPCTool until they appear.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.CardGame;
import com.norlerix.englishtogo.model.FinishedLesson;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.widget.XListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class LessonActivityTest extends AppTestBase {

	/**
	 * Sets the activity up for the given id and returns only after the load_success toast, so
	 * callers can read the lesson views at once; an id the server does not know never brings that
	 * toast, which is why the unknown-lesson test builds its activity without this helper.
	 */
	private LessonActivity open(int lessonId) throws InterruptedException {
		LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class,
				new Intent().putExtra("lesson_id", lessonId)).setup().get();
		waitForToast(R.string.load_success);
		return lesson;
	}

	/**
	 * Reads a view's text as a String; a ClassCastException results if the id is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLessonWithKeywordsThatPlayOnTap() throws Exception {
		LessonActivity lesson = open(1);
		assertTrue(visible(lesson.findViewById(R.id.layout_lesson)));
		// Each label is the resource prefix followed by the server's value, e.g. the lesson_name
		// string and then "Colours".
		assertEquals(lesson.getString(R.string.lesson_name) + "Colours", text(lesson, R.id.lesson_name));
		assertEquals(lesson.getString(R.string.topic_name) + "Colours", text(lesson, R.id.topic_name));
		// Only the prefix is compared because the count after it rises whenever a test watches
		// lesson 1's video.
		assertTrue(text(lesson, R.id.play_times).startsWith(lesson.getString(R.string.play_times)));
		XListView keywords = (XListView) lesson.findViewById(R.id.keywords);
		// Lesson 1 has three keywords; row 0 is red and row 1 green, which the recycling check
		// below relies on.
		assertEquals(3, keywords.getAdapter().getCount());

		// a row recycled from "red" plays "green" at its new place, and the tap returns while it loads
		playable("/media/green.wav", 500);
		// The list is fetched before the tap and indexed after it, so index 0 is the player the
		// tap creates.
		List<MediaPlayer> players = players();
		View red = keywords.getAdapter().getView(0, null, keywords);
		// Row 0's view is handed back as convertView for position 1, as list recycling does; the
		// click must act on the new position and request the green clip rather than the red one.
		keywords.getAdapter().getView(1, red, keywords).findViewById(R.id.news_pic).performClick();
		// PREPARING right after the click shows the tap returned without waiting; 500 ms of
		// main-looper time matches the delay given to playable, after which the player has
		// started.
		assertEquals(State.PREPARING, state(players.get(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.STARTED, state(players.get(0)));
	}

	@Test
	public void unknownLessonToastsLoadFailed() throws Exception {
		// Built directly rather than through open, since id 999 ends in load_failed, not
		// load_success.
		LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class,
				new Intent().putExtra("lesson_id", 999)).setup().get();
		waitForToast(R.string.load_failed);
		// With nothing loaded the lesson layout stays GONE.
		assertEquals(android.view.View.GONE, lesson.findViewById(R.id.layout_lesson).getVisibility());
	}

	@Test
	public void watchedVideoRaisesPlayCount() throws Exception {
		// The count is read from the server before the activity opens, so the poll below needs
		// exactly one increment.
		int before = RPCTool.GetLesson(1).play_times;
		LessonActivity lesson = open(1);
		click(lesson, R.id.play_video);
		IntentForResult video = shadowOf(lesson).getNextStartedActivityForResult();
		assertEquals(VideoPlayActivity.class.getName(), video.intent.getComponent().getClassName());
		// The video URL is the app's resource server base joined to the lesson's media path.
		assertEquals(app().getResourceSerevrURL() + "/media/lesson.mp4", video.intent.getStringExtra("video_url"));

		// An OK result with an interval extra makes the activity report a play; the server update
		// lands later, so the check polls and treats RPC errors as not yet.
		shadowOf(lesson).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("interval", 1000));
		waitUntil(() -> {
			try {
				return RPCTool.GetLesson(1).play_times == before + 1;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void exerciseOpensCardGameOrPuzzleGame() throws Exception {
		// Lesson 1's exercise is a card game and lesson 2's a puzzle; each travels serialized
		// inside a bundle extra whose key matches the entry key, "card" or "puzzle".
		LessonActivity cards = open(1);
		click(cards, R.id.play_exercise);
		IntentForResult game = shadowOf(cards).getNextStartedActivityForResult();
		assertEquals(CardGameActivity.class.getName(), game.intent.getComponent().getClassName());
		CardGame cardGame = (CardGame) game.intent.getBundleExtra("card").getSerializable("card");
		// The card game for lesson 1 holds two questions on the server.
		assertEquals(2, cardGame.questions.size());

		LessonActivity puzzle = open(2);
		click(puzzle, R.id.play_exercise);
		game = shadowOf(puzzle).getNextStartedActivityForResult();
		assertEquals(PuzzleGameActivity.class.getName(), game.intent.getComponent().getClassName());
		assertNotNull(game.intent.getBundleExtra("puzzle").getSerializable("puzzle"));
	}

	@Test
	public void gameScoreIsCommittedThenWorksheetOpens() throws Exception {
		// A new account keeps other tests' history out of the lookup below, so the first finished
		// lesson is this one.
		int aid = logInNewAccount().itsAccount.id;
		LessonActivity lesson = open(1);
		click(lesson, R.id.play_exercise);
		IntentForResult game = shadowOf(lesson).getNextStartedActivityForResult();
		// Delivering score 4 makes the activity start the worksheet and also commit the score; the
		// worksheet intent can be read at once, while the score reaches the server later and is
		// polled.
		shadowOf(lesson).receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("score", 4));

		IntentForResult worksheet = shadowOf(lesson).getNextStartedActivityForResult();
		assertEquals(WorksheetActivity.class.getName(), worksheet.intent.getComponent().getClassName());
		// The worksheet URL is passed as the bare media path, unlike the video URL, which carries
		// the server base.
		assertEquals("/media/worksheet.png", worksheet.intent.getStringExtra("worksheet_url"));
		assertEquals("Say the colours words aloud together.", worksheet.intent.getStringExtra("tip"));
		waitUntil(() -> {
			try {
				FinishedLesson first = RPCTool.GetHistoryLessons(aid, 1).get(0);
				return first.score == 4;
			} catch (Exception e) {
				return false;
			}
		});
		// A fresh login reads the account from the server, where last_lesson_id has moved from the
		// finished lesson 1 to 2; it relies on "secret1" being the password the new account was
		// given.
		assertEquals(2, RPCTool.Login(app().getAppLoginInfo().itsAccount.phone, "secret1").itsAccount.last_lesson_id);
	}
}
