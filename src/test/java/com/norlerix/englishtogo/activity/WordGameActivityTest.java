/*
 * Plays WordGameActivity's drag puzzle, in which the current word's picture is shown as six
 * shuffled pieces in a DragGridView backed by DragAdapter. Helpers send touch events to cell
 * centers to drag pieces. A picture is solved by moving each piece to the cell its index names. A
 * new picture is detected by comparing its first item with the one shown before. The next and
 * previous buttons move between words. For a logged-in account the solved word is saved on the
 * server, read back through RPCTool and used when the game opens again.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.adapter.DragAdapter;
import com.norlerix.englishtogo.model.ImagePiece;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.view.DragGridView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

public class WordGameActivityTest extends AppTestBase {

	private static DragGridView grid(WordGameActivity game) {
		return (DragGridView) game.findViewById(R.id.dragGridView);
	}

	private static DragAdapter pieces(WordGameActivity game) {
		return (DragAdapter) grid(game).getAdapter();
	}

	private static WordGameActivity open() throws InterruptedException {
		WordGameActivity game = Robolectric.buildActivity(WordGameActivity.class).setup().get();
		// Ready only when the adapter holds six pieces and the grid has laid out six children,
		// since drags need the child views.
		waitUntil(() -> pieces(game).getCount() == 6 && grid(game).getChildCount() == 6);
		return game;
	}

	/** Waits until a newly loaded picture replaces the one whose first piece was shown. */
	private static void waitForNewPicture(WordGameActivity game, Object firstPiece) throws InterruptedException {
		// The first piece is compared by reference, so any newly built first piece counts as a new
		// picture.
		waitUntil(() -> pieces(game).getCount() == 6 && pieces(game).getItem(0) != firstPiece
				&& grid(game).getChildCount() == 6);
	}

	/** Taps Next and waits for the next word's picture. */
	private static void next(WordGameActivity game) throws InterruptedException {
		Object first = pieces(game).getItem(0);
		click(game, R.id.next_word);
		waitForNewPicture(game, first);
	}

	private static void touch(DragGridView grid, int action, int position) {
		// Child views are indexed from the first visible position, so the adapter position is
		// shifted before lookup; the event lands at the cell's center.
		View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		grid.dispatchTouchEvent(event);
		// The event is recycled once dispatched, returning it to the MotionEvent pool.
		event.recycle();
	}

	/** Drags the piece at from over the cell at to and lets go there. */
	private static void drag(WordGameActivity game, int from, int to) throws InterruptedException {
		DragGridView grid = grid(game);
		touch(grid, MotionEvent.ACTION_DOWN, from);
		touch(grid, MotionEvent.ACTION_MOVE, to);
		touch(grid, MotionEvent.ACTION_UP, to);
		// Waits for the grid to hold all six children again after the drop.
		waitUntil(() -> grid.getChildCount() == 6);
	}

	/** Drags each piece into its own cell, one at a time. */
	private static void solve(WordGameActivity game) throws InterruptedException {
		DragAdapter adapter = pieces(game);
		// For each target cell, scans from that cell onward for the piece whose index equals it
		// and drags it there; cells before the target are already right. E.g. with indices 2,0,1,…
		// target 0 finds index 0 at position 1 and drags it onto position 0.
		for (int target = 0; target < adapter.getCount(); target++) {
			for (int at = target; at < adapter.getCount(); at++) {
				if (((ImagePiece) adapter.getItem(at)).index == target) {
					if (at != target) {
						drag(game, at, target);
					}
					break;
				}
			}
		}
	}

	/** Waits until the server holds kid as the account's word and the game has taken the answer in. */
	private static void waitForSavedProgress(int aid, int kid) throws InterruptedException {
		waitUntil(() -> {
			try {
				// RPC failures count as not yet saved.
				return RPCTool.GetCurrentKeyword(aid).id == kid;
			} catch (Exception e) {
				return false;
			}
		});
		// the task that saved it moves the limit on once its answer is back on the main thread
		settle(500);
	}

	@Test
	public void guestSolvesWordPuzzlesInOrder() throws Exception {
		WordGameActivity game = open();
		// A newly loaded picture starts out shuffled.
		assertFalse(pieces(game).isOrdered());

		// At the first word previous has nothing to show, and next is refused until the picture is
		// solved.
		click(game, R.id.pre_word);
		waitForToast(R.string.no_more);
		click(game, R.id.next_word);
		waitForToast(R.string.need_finish_hint);

		solve(game);
		assertTrue(pieces(game).isOrdered());
		waitForToast(R.string.great);
		// After solving, all six cells are visible again, none left hidden by a drag.
		for (int i = 0; i < 6; i++) {
			assertTrue(visible(grid(game).getChildAt(i)));
		}

		next(game);
		assertFalse(pieces(game).isOrdered());
	}

	@Test
	public void dragThatLeavesPiecesOutOfOrderDoesNotComplete() throws Exception {
		WordGameActivity game = open();
		DragAdapter adapter = pieces(game);
		// Finds the position of the piece with index 5 and drops it on cell 0, or on cell 1 if it
		// already sits at 0; index 5 outside cell 5 can never complete the picture, so no toast
		// may appear.
		int last = 0;
		while (((ImagePiece) adapter.getItem(last)).index != 5) {
			last++;
		}
		ShadowToast.reset();
		drag(game, last, last == 0 ? 1 : 0);
		assertEquals(5, ((ImagePiece) adapter.getItem(last == 0 ? 1 : 0)).index);
		assertFalse(adapter.isOrdered());
		assertEquals(0, ShadowToast.shownToastCount());
		for (int i = 0; i < 6; i++) {
			assertTrue(visible(grid(game).getChildAt(i)));
		}
	}

	@Test
	public void loggedInProgressIsSavedAndResumed() throws Exception {
		int aid = logInNewAccount().itsAccount.id;
		WordGameActivity game = open();
		// The game starts at word 1; next moves to word 2, and solving it saves id 2 on the
		// server, which a reopened game reads so that next works from there.
		next(game);
		solve(game);
		waitForSavedProgress(aid, 2);
		next(game);

		WordGameActivity resumed = open();
		assertEquals(2, RPCTool.GetCurrentKeyword(aid).id);
		next(resumed);
	}

	@Test
	public void nextPastTheLastWordKeepsItOnScreen() throws Exception {
		int aid = logInNewAccount().itsAccount.id;
		// Starting the account at word 5 puts next at word 6; once that is solved, next shows a
		// progress dialog and then keeps the same picture, still solved, while previous still
		// moves back.
		RPCTool.UpdateCurrentKeyword(aid, 5);
		WordGameActivity game = open();
		next(game);
		solve(game);
		waitForSavedProgress(aid, 6);

		Object last = pieces(game).getItem(0);
		click(game, R.id.next_word);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		assertTrue(pieces(game).getItem(0) == last && pieces(game).isOrdered());
		click(game, R.id.pre_word);
		waitForNewPicture(game, last);
		next(game);
	}

	@Test
	public void wordAudioThatFailsCanBePlayedAgain() throws Exception {
		WordGameActivity game = open();
		List<MediaPlayer> players = players();
		click(game, R.id.play_word_audio);
		// With no clip available, the first tap's player ends in END; the second tap must create a
		// fresh player at index 1 rather than reuse the ended one.
		assertEquals(State.END, state(players.get(0)));

		// once the clip can be had, the next tap plays it, starting when it is ready
		playable("/media/red.wav", 500);
		click(game, R.id.play_word_audio);
		assertEquals(State.PREPARING, state(players.get(1)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.STARTED, state(players.get(1)));
	}

	@Test
	public void wordWhosePictureFailsLeavesTheShownWordCurrent() throws Exception {
		WordGameActivity game = open();
		solve(game);
		waitForToast(R.string.great);
		String media = app().getResourceSerevrURL();
		// The resource server is pointed where the next picture cannot load; after the dialog
		// closes the base is restored, and previous still answers no_more, showing the failed word
		// never became current.
		app().setResourceSerevrURL("http://127.0.0.1:9");
		click(game, R.id.next_word);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		app().setResourceSerevrURL(media);

		click(game, R.id.pre_word);
		waitForToast(R.string.no_more);
	}
}
