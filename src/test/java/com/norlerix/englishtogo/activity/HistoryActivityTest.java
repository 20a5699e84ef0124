/*
 * Checks the lesson history list against the lesson server. Rows show a committed score or the
 * unfinished text, and the footer loads the next block. A lesson tap opens the lesson only for a
 * logged-in account and only for its last lesson.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.FinishedLesson;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryActivityTest extends AppTestBase {

	private HistoryActivity open() throws InterruptedException {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// The first block holds 12 lessons; the wait covers the background load.
		waitUntil(() -> lessons(history) == 12);
		return history;
	}

	private static int lessons(HistoryActivity history) {
		XListView list = (XListView) history.findViewById(R.id.history_lessons);
		// The adapter also counts the load-more footer, which is taken off here.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View row(HistoryActivity history, int position) {
		XListView list = (XListView) history.findViewById(R.id.history_lessons);
		// Returns a new row view bound to that position, not the one on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listsScoresAndLoadsTheNextBlock() throws Exception {
		int aid = logInNewAccount().itsAccount.id;
		// Commits 5 for lesson 1 before opening, so the first row shows it and the second stays
		// unfinished.
		RPCTool.CommitLessonScore(aid, 1, 5);
		HistoryActivity history = open();
		ListAdapter adapter = ((XListView) history.findViewById(R.id.history_lessons)).getAdapter();
		assertEquals(1, ((FinishedLesson) adapter.getItem(0)).id);
		assertEquals("score:5", ((TextView) row(history, 0).findViewById(R.id.item_lesson_score)).getText().toString());
		assertEquals(history.getString(R.string.unfinished),
				((TextView) row(history, 1).findViewById(R.id.item_lesson_score)).getText().toString());

		// A footer tap loads one more block, two lessons here, so row 12 is lesson 13.
		history.findViewById(R.id.xlistview_footer_content).performClick();
		waitUntil(() -> lessons(history) == 14);
		assertEquals(13, ((FinishedLesson) adapter.getItem(12)).id);
	}

	@Test
	public void lessonTapIsGatedByLoginAndLastLesson() throws Exception {
		HistoryActivity guest = open();
		// Not logged in yet, so the tap only shows the login tip dialog and starts nothing.
		row(guest, 0).findViewById(R.id.item_image).performClick();
		assertEquals(guest.getString(R.string.click_login_tip), dialogMessage());
		assertNull(nextStarted(guest));

		logInNewAccount();
		HistoryActivity history = open();
		// Row 1 isn't a new account's last lesson, so the tap is refused with the finish-current
		// hint.
		row(history, 1).findViewById(R.id.item_image).performClick();
		assertEquals(history.getString(R.string.finish_current_hint), dialogMessage());
		assertNull(nextStarted(history));

		row(history, 0).findViewById(R.id.item_image).performClick();
		Intent lesson = shadowOf(history).getNextStartedActivity();
		assertEquals(LessonActivity.class.getName(), lesson.getComponent().getClassName());
		// Row 0 opens LessonActivity with lesson_id 1.
		assertEquals(1, lesson.getIntExtra("lesson_id", -1));
	}
}
