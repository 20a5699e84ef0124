/*
 * Pins down how JsonTools turns server JSON into the app's models. Each getter takes the key of
 * the wrapping object plus the raw response text, while the ETG helpers take an already parsed
 * JSONObject or JSONArray. Each test feeds one well-formed payload first, then null, missing,
 * wrongly typed and unparsable input. Together they show which calls keep what they read before a
 * failure, which fall back to an empty string or retCode 1, and which give null.
 */
package com.norlerix.englishtogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.json.domain.etg.ETGCardQuestion;
import com.json.domain.etg.ETGItem;
import com.json.domain.etg.ETGLesson;
import com.json.domain.etg.ETGPuzzle;
import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.model.Lesson;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.model.VideoHelp;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonToolsTest extends AppTestBase {

	@Test
	public void loginInfoReadsTheWholeAccountAndKeepsWhatParsedBeforeAFailure() {
		// The account is read from the nested itsAccount object, and each of its fields lands on
		// the matching public field.
		LoginInfo info = JsonTools.getLoginInfo("login_feedback", "{\"login_feedback\": {\"retCode\": 0, \"itsAccount\":"
				+ " {\"id\": 7, \"phone\": \"13800000009\", \"username\": \"Tom\", \"password\": \"pw\", \"last_lesson_id\": 4}}}");
		assertEquals(0, info.retCode);
		assertEquals(7, info.itsAccount.id);
		assertEquals("13800000009", info.itsAccount.phone);
		assertEquals("Tom", info.itsAccount.username);
		assertEquals(4, info.itsAccount.last_lesson_id);

		// A null retCode reads as 1, and with no itsAccount the account stays null. An account
		// that is not an object (5) keeps the retCode 3 read before it, and even text that is not
		// JSON still yields a LoginInfo rather than null.
		assertEquals(1, JsonTools.getLoginInfo("login_feedback", "{\"login_feedback\": {\"retCode\": null}}").retCode);
		assertNull(JsonTools.getLoginInfo("login_feedback", "{\"login_feedback\": {\"retCode\": 0}}").itsAccount);
		LoginInfo partial = JsonTools.getLoginInfo("login_feedback", "{\"login_feedback\": {\"retCode\": 3, \"itsAccount\": 5}}");
		assertEquals(3, partial.retCode);
		assertNull(partial.itsAccount);
		assertNotNull(JsonTools.getLoginInfo("login_feedback", "not json"));
	}

	@Test
	public void videoHelpKeepsPictureAndScriptApartAndIsNullOnFailure() {
		VideoHelp help = JsonTools.getVideoHelp("video_help", "{\"video_help\": {\"retCode\": 0, \"imagePath\": \"/a.png\","
				+ " \"script\": \"Hello!\", \"introduction\": \"Intro\", \"topicName\": \"T\", \"videoName\": \"V\"}}");
		assertEquals("/a.png", help.imagePath);
		assertEquals("Hello!", help.script);
		assertEquals("Intro", help.introduction);
		assertEquals("V", help.videoName);

		// Unlike LoginInfo, VideoHelp comes back null when the key is missing or retCode has the
		// wrong type. A null retCode still reads as 1, and a missing script reads as "".
		VideoHelp empty = JsonTools.getVideoHelp("video_help", "{\"video_help\": {\"retCode\": null}}");
		assertEquals(1, empty.retCode);
		assertEquals("", empty.script);
		assertNull(JsonTools.getVideoHelp("video_help", "{\"other\": {}}"));
		assertNull(JsonTools.getVideoHelp("video_help", "{\"video_help\": {\"retCode\": \"x\"}}"));
	}

	@Test
	public void imageUrlIsEmptyUnlessTheKeyHasContent() {
		// Only a "content" string under the key is returned; a missing content, a missing key or
		// unparsable text ("]") all give "", never null.
		assertEquals("/p.png", JsonTools.getImageUrl("image", "{\"image\": {\"content\": \"/p.png\"}}"));
		assertEquals("", JsonTools.getImageUrl("image", "{\"image\": {}}"));
		assertEquals("", JsonTools.getImageUrl("image", "{}"));
		assertEquals("", JsonTools.getImageUrl("image", "]"));
	}

	@Test
	public void lessonIsParsedLikeTheServersLesson() {
		// A null tip becomes "". The puzzle array fills puzzleGame.questions, and with no card
		// array cardGame stays null.
		Lesson lesson = JsonTools.getLesson("lesson_feedback", "{\"lesson_feedback\": {\"retCode\": 0, \"id\": 5,"
				+ " \"lesson_name\": \"Food\", \"video_url\": \"/v.mp4\", \"tip\": null,"
				+ " \"keywords\": [{\"id\": 3, \"lesson_id\": 5, \"image_file\": \"/k.png\"}],"
				+ " \"puzzle\": [{\"id\": 1, \"answer_pos\": 4, \"scene_file\": \"/s.png\"}]}}");
		assertEquals(0, lesson.retCode);
		assertEquals(5, lesson.id);
		assertEquals("Food", lesson.lesson_name);
		assertEquals("/v.mp4", lesson.video_url);
		assertEquals("", lesson.tip);
		assertEquals("/k.png", lesson.keywords.get(0).image_file);
		assertEquals(4, lesson.puzzleGame.questions.get(0).answer_pos);
		assertNull(lesson.cardGame);

		// A missing retCode reads as 1. A non-numeric id stops parsing before lesson_name, leaving
		// it null, and unparsable text still returns a Lesson whose name is null.
		assertEquals(1, JsonTools.getLesson("lesson_feedback", "{\"lesson_feedback\": {}}").retCode);
		assertNull(JsonTools.getLesson("lesson_feedback", "{\"lesson_feedback\": {\"id\": \"x\"}}").lesson_name);
		assertNull(JsonTools.getLesson("lesson_feedback", "oops").lesson_name);
	}

	@Test
	public void etgLessonPartsFollowTheirNullRules() throws Exception {
		// Loose typing is expected here: a null lesson_name gives "", the string id "12" gives 12,
		// and the numbers 3 and 5 come back as the strings "3" and "5". A worksheet object without
		// a worksheet field gives "", and a lesson without a presentation gives null.
		ETGLesson lesson = JsonTools.lessonFromJSONObject(new JSONObject("{\"lesson_id\": \"LA02\", \"lesson_name\": null,"
				+ " \"video\": {\"id\": 2, \"file\": \"/v.mp4\"}, \"worksheet\": {\"song\": \"/s.mp3\"},"
				+ " \"puzzle\": {\"id\": \"12\", \"questions\": [{\"answer_pos\": 3, \"audio\": \"/a.wav\"}]},"
				+ " \"card\": {\"questions\": [{\"items\": [{\"text\": 5}]}]}}"));
		assertEquals("LA02", lesson.getLesson_id());
		assertEquals("", lesson.getLesson_name());
		assertEquals("/v.mp4", lesson.getVideo().getFile());
		assertEquals("", lesson.getWorksheet().getWorksheet());
		assertEquals(12, lesson.getPuzzle().getId());
		assertEquals("3", lesson.getPuzzle().getQuestions().get(0).getAnswer_pos());
		assertEquals("5", lesson.getCard().getQuestions().get(0).getItems().get(0).getText());
		assertNull(lesson.getPresentation());

		// A missing questions array leaves the list null, while an empty array gives an empty
		// list. An id that is not a number ("abc") makes the whole puzzle null.
		ETGPuzzle noQuestions = JsonTools.puzzleFromJSONObject(new JSONObject("{}"));
		assertNull(noQuestions.getQuestions());
		assertEquals(0, JsonTools.puzzleFromJSONObject(new JSONObject("{\"questions\": []}")).getQuestions().size());
		assertNull(JsonTools.puzzleFromJSONObject(new JSONObject("{\"id\": \"abc\"}")));

		// A non-object entry (3) makes the whole item list null. A bad id inside an object entry
		// only nulls that entry, and the next item still parses, with a missing cn_text read as
		// "".
		assertNull(JsonTools.itemsFromJSONArray(new JSONArray("[{}, 3]")));
		List<ETGItem> withNull = JsonTools.itemsFromJSONArray(new JSONArray("[{\"id\": \"bad\"}, {\"id\": 2}]"));
		assertNull(withNull.get(0));
		assertEquals(2, withNull.get(1).getId());
		assertEquals("", withNull.get(1).getCn_text());

		// Items that are not objects leave the question with its id and null items. A card that is
		// not an object (5) makes the whole lesson null.
		ETGCardQuestion malformedItems = JsonTools.etgCardQuestionFromJSONObject(new JSONObject("{\"id\": 1, \"items\": [7]}"));
		assertEquals(1, malformedItems.getId());
		assertNull(malformedItems.getItems());
		assertNull(JsonTools.lessonFromJSONObject(new JSONObject("{\"card\": 5}")));
	}
}
