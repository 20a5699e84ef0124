/*
 * Drives RPCTool end to end against the lesson server and checks both return codes and returned
 * data. Write calls return an Integer where 0 means success and any other value a refusal, while
 * reads return models whose retCode follows the same rule, or null. Tests that change an account
 * first make their own through newPhone or logInNewAccount, so scores and keyword progress never
 * carry over from another test.
 */
package com.norlerix.englishtogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.model.FinishedLesson;
import com.norlerix.englishtogo.model.Lesson;
import com.norlerix.englishtogo.model.LoginInfo;

import java.util.List;

import org.junit.Test;

/** RPCTool against the lesson server replacement. */
public class RPCToolTest extends AppTestBase {

	@Test
	public void registerAndLogin() throws Exception {
		String phone = newPhone();
		// The first registration of a number succeeds; the same number again, or an empty
		// password, is refused.
		assertEquals(Integer.valueOf(0), RPCTool.Register(phone, "pw1", null));
		assertNotEquals(Integer.valueOf(0), RPCTool.Register(phone, "pw2", null));
		assertNotEquals(Integer.valueOf(0), RPCTool.Register(newPhone(), "", null));

		// A new account takes its phone as username and starts at lesson 1.
		LoginInfo info = RPCTool.Login(phone, "pw1");
		assertEquals(0, info.retCode);
		assertEquals(phone, info.itsAccount.phone);
		assertEquals(phone, info.itsAccount.username);
		assertEquals(1, info.itsAccount.last_lesson_id);
		// A wrong password gives a non-zero retCode and no account.
		LoginInfo wrong = RPCTool.Login(phone, "nope");
		assertNotEquals(0, wrong.retCode);
		assertNull(wrong.itsAccount);
	}

	@Test
	public void lessonFoundOrUnknown() throws Exception {
		// The expected name and counts are those of lesson 2 in the server's data. It has no
		// cards, while lesson 1 has cards whose first item is marked as the answer (is_answer 1).
		// An unknown id such as 404 is refused.
		Lesson lesson = RPCTool.GetLesson(2);
		assertEquals(0, lesson.retCode);
		assertEquals("Animals", lesson.lesson_name);
		assertEquals(3, lesson.keywords.size());
		assertEquals(3, lesson.puzzleGame.questions.size());
		assertNull(lesson.cardGame);
		assertEquals(1, RPCTool.GetLesson(1).cardGame.questions.get(0).items.get(0).is_answer);
		assertNotEquals(0, RPCTool.GetLesson(404).retCode);
	}

	@Test
	public void historyPagesAndScoresMoveTheLastLesson() throws Exception {
		LoginInfo info = logInNewAccount();
		int aid = info.itsAccount.id;
		// Finishing lesson 2 while the last lesson is still 1 leaves it at 1. Scoring lesson 1
		// then moves it to 2, and an unknown lesson is refused.
		assertEquals(Integer.valueOf(0), RPCTool.CommitFinishedLesson(aid, 2, 9));
		assertEquals(1, RPCTool.Login(info.itsAccount.phone, "secret1").itsAccount.last_lesson_id);
		assertEquals(Integer.valueOf(0), RPCTool.CommitLessonScore(aid, 1, 6));
		assertEquals(2, RPCTool.Login(info.itsAccount.phone, "secret1").itsAccount.last_lesson_id);
		assertNotEquals(Integer.valueOf(0), RPCTool.CommitFinishedLesson(aid, 404, 1));

		// A page holds 12 lessons from the given id on. Rows 0 and 1 carry the scores just sent (6
		// for lesson 1, 9 for lesson 2), and an unscored lesson shows 0.
		List<FinishedLesson> first = RPCTool.GetHistoryLessons(aid, 1);
		assertEquals(12, first.size());
		assertEquals(6, first.get(0).score);
		assertEquals(9, first.get(1).score);
		assertEquals(0, first.get(2).score);
		// finish times are seconds since the epoch, so a score sent now is not dated 1970
		assertTrue(first.get(0).getFinishedTime().compareTo("2025") > 0);
		// Paging on from id 13 returns only two lessons, starting with lesson 13.
		List<FinishedLesson> next = RPCTool.GetHistoryLessons(aid, 13);
		assertEquals(2, next.size());
		assertEquals(13, next.get(0).id);
	}

	@Test
	public void keywordProgress() throws Exception {
		int aid = logInNewAccount().itsAccount.id;
		// A new account starts at keyword 1. An unknown keyword id gives null; moving to keyword 3
		// is kept, an unknown keyword is refused, and an unknown account reads as null.
		assertEquals(1, RPCTool.GetCurrentKeyword(aid).id);
		assertEquals("green", RPCTool.GetKeyword(2).text);
		assertNull(RPCTool.GetKeyword(999));
		assertEquals(Integer.valueOf(0), RPCTool.UpdateCurrentKeyword(aid, 3));
		assertEquals(3, RPCTool.GetCurrentKeyword(aid).id);
		assertNotEquals(Integer.valueOf(0), RPCTool.UpdateCurrentKeyword(aid, 999));
		assertNull(RPCTool.GetCurrentKeyword(-5));
	}

	@Test
	public void newUsersAndShopVisitsAreRecorded() throws Exception {
		// An empty device token, a null SIM value or an unknown lesson number is each refused,
		// while the same calls with full values succeed.
		assertEquals(Integer.valueOf(0), RPCTool.AddNewUser("device-1", "sim-1"));
		assertNotEquals(Integer.valueOf(0), RPCTool.AddNewUser("", "sim-1"));
		assertEquals(Integer.valueOf(0), RPCTool.AddTaoBaoAccess("device-1", "sim-1"));
		assertNotEquals(Integer.valueOf(0), RPCTool.AddTaoBaoAccess("device-1", null));
		assertEquals(Integer.valueOf(0), RPCTool.AddPlayTimesForLesson(3));
		assertNotEquals(Integer.valueOf(0), RPCTool.AddPlayTimesForLesson(404));
	}
}
