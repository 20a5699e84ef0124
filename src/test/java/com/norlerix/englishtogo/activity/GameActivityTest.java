/*
 * Drives the card and puzzle game activities through taps and reads the score each one returns
 * with RESULT_OK when it finishes. Card games come from the server's lesson 1 and puzzle games are
 * built here. The expected numbers follow three points per question, less the cost of wrong taps.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListAdapter;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.CardItem;
import com.norlerix.englishtogo.model.CardQuestion;
import com.norlerix.englishtogo.model.PuzzleGame;
import com.norlerix.englishtogo.model.PuzzleQuestion;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.widget.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Card and puzzle games: right taps move on, wrong taps stay, and the score follows the rule. */
public class GameActivityTest extends AppTestBase {
	/**
	 * Index 0 holds 0 so that a puzzle position from 1 to 9 picks its own button directly.
	 */
	private static final int[] BUTTONS = { 0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

	private static CardGameActivity cardGame() throws Exception {
		Bundle bundle = new Bundle();
		// The card game travels as a Serializable inside a Bundle under "card", and that Bundle
		// goes in the intent, also under "card".
		bundle.putSerializable("card", RPCTool.GetLesson(1).cardGame);
		return Robolectric.buildActivity(CardGameActivity.class, new Intent().putExtra("card", bundle)).setup().get();
	}

	/** Taps the right card (right) or a wrong one of the question shown. */
	private static void tapCard(CardGameActivity game, boolean right) {
		XListView cards = (XListView) game.findViewById(R.id.cards);
		ListAdapter adapter = cards.getAdapter();
		// Builds a fresh row for each candidate and clicks its news_list view; if no card matches,
		// nothing is tapped.
		for (int i = 0; i < adapter.getCount(); i++) {
			if ((((CardItem) adapter.getItem(i)).is_answer == 1) == right) {
				adapter.getView(i, null, cards).findViewById(R.id.news_list).performClick();
				return;
			}
		}
	}

	private static int score(Activity game) {
		assertTrue(game.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		// -1 means the finished game set no score.
		return shadowOf(game).getResultIntent().getIntExtra("score", -1);
	}

	@Test
	public void cardGameMovesOnRightTapsAndScores() throws Exception {
		CardGameActivity perfect = cardGame();
		tapCard(perfect, true);
		assertFalse(perfect.isFinishing());
		tapCard(perfect, true);
		// Two right taps finish lesson 1's card game, and two questions at three points each give
		// 6.
		assertEquals(6, score(perfect));

		// wrong taps up to the questions done cost one each
		CardGameActivity oneWrong = cardGame();
		tapCard(oneWrong, false);
		tapCard(oneWrong, true);
		tapCard(oneWrong, true);
		// One wrong tap with one question done costs 1, giving 6 - 1.
		assertEquals(5, score(oneWrong));

		// more than the questions done cost the questions done
		CardGameActivity threeWrong = cardGame();
		tapCard(threeWrong, false);
		tapCard(threeWrong, false);
		tapCard(threeWrong, false);
		tapCard(threeWrong, true);
		tapCard(threeWrong, true);
		// Three wrong with two done costs 2, giving 6 - 2.
		assertEquals(4, score(threeWrong));

		// more than twice the questions done cost twice the questions done
		CardGameActivity manyWrong = cardGame();
		for (int i = 0; i < 3; i++) {
			tapCard(manyWrong, false);
		}
		tapCard(manyWrong, true);
		// Back ends the game after one question. Three wrong taps exceed twice the one done, so
		// the cost is 2 and the score is 4.
		click(manyWrong, R.id.btn_titlebar_back);
		assertEquals(4, score(manyWrong));
	}

	@Test
	public void cardGameNextSkipsAQuestion() throws Exception {
		CardGameActivity game = cardGame();
		click(game, R.id.next_card_question);
		assertFalse(game.isFinishing());
		click(game, R.id.next_card_question);
		// Skipped questions cost nothing, so skipping both still gives 6.
		assertEquals(6, score(game));
	}

	/** The tap returns while the question's audio loads; the player starts once it is ready. */
	@Test
	public void cardQuestionAudioStartsWhenReady() throws Exception {
		for (CardQuestion question : RPCTool.GetLesson(1).cardGame.questions) {
			playable(question.question_audio, 500);
		}
		CardGameActivity game = cardGame();
		// Made after the game is built, so only players created by the tap are recorded.
		List<MediaPlayer> players = players();
		click(game, R.id.play_card_question);
		assertEquals(State.PREPARING, state(players.get(0)));
		// Idling 500 ms of main-looper time reaches the preparation delay and starts playback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.STARTED, state(players.get(0)));
	}

	private static PuzzleGameActivity puzzleGame(int... answers) {
		PuzzleGame puzzle = new PuzzleGame();
		puzzle.questions = new ArrayList<PuzzleQuestion>();
		for (int answer : answers) {
			PuzzleQuestion question = new PuzzleQuestion();
			question.answer_pos = answer;
			// Every question shares one audio file and one scene, so a single playable call covers
			// them all.
			question.audio_file = "/media/cat.wav";
			question.scene_file = "/media/scene.png";
			puzzle.questions.add(question);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("puzzle", puzzle);
		return Robolectric.buildActivity(PuzzleGameActivity.class, new Intent().putExtra("puzzle", bundle)).setup().get();
	}

	/** Taps the puzzle's numbered buttons in turn. */
	private static void tap(PuzzleGameActivity game, int... positions) {
		for (int position : positions) {
			click(game, BUTTONS[position]);
		}
	}

	@Test
	public void puzzleGameAsksEveryQuestionFromTheFirst() {
		PuzzleGameActivity single = puzzleGame(4);
		assertFalse(single.isFinishing());
		// A wrong position keeps the question, and the right one then scores 3 - 1 = 2.
		tap(single, 5);
		assertFalse(single.isFinishing());
		tap(single, 4);
		assertEquals(2, score(single));

		PuzzleGameActivity three = puzzleGame(2, 5, 9);
		tap(three, 2, 5);
		assertFalse(three.isFinishing());
		tap(three, 9);
		// Three right answers with no wrong taps give 9.
		assertEquals(9, score(three));
	}

	@Test
	public void puzzleQuestionAudioStartsWhenReady() {
		playable("/media/cat.wav", 500);
		List<MediaPlayer> players = players();
		// The first question's audio begins as the game opens, with no tap needed.
		puzzleGame(1, 2);
		assertEquals(State.PREPARING, state(players.get(0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(State.STARTED, state(players.get(0)));
	}

	@Test
	public void puzzleGameScoreRuleNextAndBack() {
		// more than the questions done: 3 wrong with 2 done costs 2
		PuzzleGameActivity game = puzzleGame(1, 2, 3);
		tap(game, 9, 9, 9, 1, 2);
		click(game, R.id.rl_puzzle_back);
		// Three questions give 9, less the 2, which is 7.
		assertEquals(7, score(game));

		// more than twice the questions done: 3 wrong with 1 done costs 2
		PuzzleGameActivity wrong = puzzleGame(1, 2, 3);
		tap(wrong, 9, 9, 9, 1);
		click(wrong, R.id.rl_puzzle_back);
		// The same 7 as above, this time by the twice-the-questions-done rule.
		assertEquals(7, score(wrong));

		PuzzleGameActivity skipped = puzzleGame(1, 2);
		click(skipped, R.id.tv_next_question);
		assertFalse(skipped.isFinishing());
		tap(skipped, 2);
		// The skipped first question costs nothing, so two questions give 6.
		assertEquals(6, score(skipped));
	}
}
