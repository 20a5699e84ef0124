/*
 * Checks the worksheet and video screens that LessonActivity opens around a lesson. Each is built
 * with the extras LessonActivity sends and ended as a user would, and the tests read back the
 * result code and intent handed to the caller.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorksheetAndVideoTest extends AppTestBase {

	@Test
	public void worksheetFlipsToTipAndFinishes() {
		WorksheetActivity worksheet = Robolectric.buildActivity(WorksheetActivity.class,
				new Intent().putExtra("worksheet_url", "/media/worksheet.png").putExtra("tip", "Draw a red apple."))
				.setup().get();
		// The tip goes on the back face, which starts hidden; tapping a face flips to the other,
		// and a second of looper time lets the flip end before visibility is checked.
		assertEquals("Draw a red apple.", ((TextView) worksheet.findViewById(R.id.worksheet_back)).getText().toString());
		assertFalse(visible(worksheet.findViewById(R.id.worksheet_back)));

		click(worksheet, R.id.worksheet_front);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(visible(worksheet.findViewById(R.id.worksheet_back)));
		assertFalse(visible(worksheet.findViewById(R.id.worksheet_front)));
		click(worksheet, R.id.worksheet_back);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(visible(worksheet.findViewById(R.id.worksheet_front)));

		// Finishing the lesson closes the screen with RESULT_OK.
		click(worksheet, R.id.finish_lesson);
		assertTrue(worksheet.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(worksheet).getResultCode());
	}

	@Test
	public void videoPlaysItsUrlAndReturnsTheInterval() {
		String url = app().getResourceSerevrURL() + "/media/lesson.mp4";
		VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("video_url", url)).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.video_play);
		assertEquals(url, shadowOf(view).getVideoPath());

		// The completion listener is called directly; the screen then finishes with RESULT_OK and
		// an interval extra.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		assertTrue(shadowOf(video).getResultIntent().hasExtra("interval"));

		VideoPlayActivity failed = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("video_url", url)).setup().get();
		// On error the result is RESULT_CANCELED, and the listener's third argument comes back as
		// the code extra, e.g. -110 in and -110 out, with 0 only as the missing default.
		shadowOf((VideoView) failed.findViewById(R.id.video_play)).getOnErrorListener().onError(null, 1, -110);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		assertEquals(-110, shadowOf(failed).getResultIntent().getIntExtra("code", 0));

		VideoPlayActivity back = Robolectric.buildActivity(VideoPlayActivity.class,
				new Intent().putExtra("video_url", url)).setup().get();
		// Back during playback also returns RESULT_OK.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
	}
}
