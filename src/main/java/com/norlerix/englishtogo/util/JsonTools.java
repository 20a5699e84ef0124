/*
 * Turns JSON text into model objects. The string-keyed entry points parse the whole text and take
 * the object stored under the given key. The ETG parsers walk a lesson tree top-down:
 * lessonFromJSONObject calls the card, puzzle, presentation, worksheet and video parsers, which in
 * turn call the array and per-element parsers. A missing or JSON-null field becomes "", 0 or null
 * instead of failing. Every method except accountFromJSONObject catches its own exceptions, so
 * parse failures reach callers only as fallback values.
 */
package com.norlerix.englishtogo.util;

import android.util.Log;

import com.json.domain.etg.ETGCard;
import com.json.domain.etg.ETGCardQuestion;
import com.json.domain.etg.ETGItem;
import com.json.domain.etg.ETGLesson;
import com.json.domain.etg.ETGPresentation;
import com.json.domain.etg.ETGPuzzle;
import com.json.domain.etg.ETGPuzzleQuestion;
import com.json.domain.etg.ETGVideo;
import com.json.domain.etg.ETGWorksheet;
import com.norlerix.englishtogo.model.Account;
import com.norlerix.englishtogo.model.Lesson;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.model.VideoHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTools {

	/**
	 * Returns the "content" string of the object under key. Bad JSON, a missing key, a non-object
	 * value or a missing "content" all leave the result as "", because the return in finally
	 * discards the exception.
	 */
	@SuppressWarnings("finally")
	public static String getImageUrl(String key, String jsonString) {
		String url = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONObject image = jsonObject.getJSONObject(key);
			url = image.getString("content");

		} catch (Exception e) {

		} finally {
			return url;
		}
	}

	/**
	 * Hands the object under key to RPCTool.lessonFromJSONObject. If parsing or that call throws,
	 * the freshly built empty Lesson is returned, so a failure never yields null here.
	 */
	public static Lesson getLesson(String key, String jsonString) {
		Lesson course = new Lesson();
		try {
			course = RPCTool.lessonFromJSONObject(new JSONObject(jsonString).getJSONObject(key));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
		}
		return course;
	}

	/**
	 * Unlike getLoginInfo, any failure here returns null rather than a partly filled object,
	 * because the catch replaces feedback before finally returns it.
	 */
	@SuppressWarnings("finally")
	public static VideoHelp getVideoHelp(String key, String jsonString) {
		VideoHelp feedback = new VideoHelp();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONObject jsonFeedback = jsonObject.getJSONObject(key);

			// retCode defaults to 1, not 0. isNull is true both when the field is absent and when
			// it holds JSON null.
			feedback.retCode = jsonFeedback.isNull("retCode") ? 1 : jsonFeedback
					.getInt("retCode");
			feedback.imagePath = jsonFeedback.isNull("imagePath") ? "" : jsonFeedback
					.getString("imagePath");
			feedback.introduction = jsonFeedback.isNull("introduction") ? ""
					: jsonFeedback.getString("introduction");
			feedback.script = jsonFeedback.isNull("script") ? "" : jsonFeedback
					.getString("script");
			feedback.topicName = jsonFeedback.isNull("topicName") ? "" : jsonFeedback
					.getString("topicName");
			feedback.videoName = jsonFeedback.isNull("videoName") ? "" : jsonFeedback
					.getString("videoName");

		} catch (Exception e) {
			feedback = null;
		} finally {
			return feedback;
		}
	}

	/**
	 * Parses a lesson from a JSON object; returns null on a parse error.
	 */
	@SuppressWarnings("finally")
	public static ETGLesson lessonFromJSONObject(JSONObject jsonObject) {
		ETGLesson lesson = new ETGLesson();

		try {

			lesson.setLesson_id(jsonObject.isNull("lesson_id") ? "" : jsonObject
					.getString("lesson_id"));
			lesson.setLesson_name(jsonObject.isNull("lesson_name") ? ""
					: jsonObject.getString("lesson_name"));
			// A nested section that fails inside its own parser comes back as null and the lesson
			// still parses. Only a failure in this method itself makes the whole lesson null, for
			// example "card" holding a string so that getJSONObject throws.
			lesson.setCard(jsonObject.isNull("card") ? null
					: cardFromJSONObject(jsonObject.getJSONObject("card")));
			lesson.setPuzzle(jsonObject.isNull("puzzle") ? null
					: puzzleFromJSONObject(jsonObject.getJSONObject("puzzle")));
			lesson.setPresentation(jsonObject.isNull("presentation") ? null
					: presentationFromJSONObject(jsonObject
							.getJSONObject("presentation")));
			lesson.setWorksheet(jsonObject.isNull("worksheet") ? null
					: worksheetFromJSONObject(jsonObject
							.getJSONObject("worksheet")));
			lesson.setVideo(jsonObject.isNull("video") ? null
					: videoFromJSONObject(jsonObject.getJSONObject("video")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			lesson = null;
		} finally {
			return lesson;
		}
	}

	/**
	 * A missing or null "questions" gives a null list, while [] gives an empty list. An id that
	 * getInt cannot convert, such as "x", throws and makes the whole puzzle null.
	 */
	@SuppressWarnings("finally")
	public static ETGPuzzle puzzleFromJSONObject(JSONObject jsonObject) {
		ETGPuzzle puzzle = new ETGPuzzle();
		try {
			puzzle.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			puzzle.setQuestions(jsonObject.isNull("questions") ? null
					: etgPuzzleQuestionsFromJSONArray(jsonObject
							.getJSONArray("questions")));

		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			puzzle = null;
		} finally {
			return puzzle;
		}
	}

	/**
	 * Same shape as the puzzle parser, but each card question also carries its own item list
	 * parsed through itemsFromJSONArray.
	 */
	@SuppressWarnings("finally")
	public static ETGCard cardFromJSONObject(JSONObject jsonObject) {
		ETGCard card = new ETGCard();
		try {
			card.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			card.setQuestions(jsonObject.isNull("questions") ? null
					: etgCardQuestionsFromJSONArray(jsonObject
							.getJSONArray("questions")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			card = null;
		} finally {
			return card;
		}
	}

	@SuppressWarnings("finally")
	public static ETGPresentation presentationFromJSONObject(
			JSONObject jsonObject) {
		ETGPresentation presentation = new ETGPresentation();
		try {
			presentation.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			// A non-array "items" value makes getJSONArray throw, which nulls the whole
			// presentation, not just its items.
			presentation.setItems(jsonObject.isNull("items") ? null
					: itemsFromJSONArray(jsonObject.getJSONArray("items")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			presentation = null;
		} finally {
			return presentation;
		}
	}

	/**
	 * Keeps array order. An element that is not an object makes getJSONObject throw and the whole
	 * list becomes null. An object whose fields fail instead adds a null entry, because
	 * etgItemFromJSONObject swallows its own error. Example: [{"id":1},{"id":"x"}] yields two
	 * entries: an item with id 1 and "" strings, then null.
	 */
	@SuppressWarnings("finally")
	public static List<ETGItem> itemsFromJSONArray(JSONArray jsonArray) {
		List<ETGItem> items = new ArrayList<ETGItem>();
		JSONObject object;
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGItem item = etgItemFromJSONObject(object);
				items.add(item);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			items = null;
		} finally {
			return items;
		}
	}

	/**
	 * Follows the same element rules as itemsFromJSONArray: a non-object element nulls the list,
	 * and a failing question object becomes a null entry.
	 */
	@SuppressWarnings("finally")
	public static List<ETGPuzzleQuestion> etgPuzzleQuestionsFromJSONArray(
			JSONArray jsonArray) {
		List<ETGPuzzleQuestion> questions = new ArrayList<ETGPuzzleQuestion>();
		JSONObject object;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGPuzzleQuestion question = etgPuzzleQuestionFromJSONObject(object);
				questions.add(question);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			questions = null;
		} finally {
			return questions;
		}
	}

	/**
	 * Same element rules as the puzzle-question list, applied to card questions.
	 */
	@SuppressWarnings("finally")
	public static List<ETGCardQuestion> etgCardQuestionsFromJSONArray(
			JSONArray jsonArray) {
		List<ETGCardQuestion> questions = new ArrayList<ETGCardQuestion>();
		JSONObject object;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGCardQuestion question = etgCardQuestionFromJSONObject(object);
				questions.add(question);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			questions = null;
		} finally {
			return questions;
		}
	}

	@SuppressWarnings("finally")
	public static ETGWorksheet worksheetFromJSONObject(JSONObject jsonObject) {
		ETGWorksheet worksheet = new ETGWorksheet();
		try {
			worksheet.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			worksheet.setSong(jsonObject.isNull("song") ? "" : jsonObject
					.getString("song"));
			// This reads the "worksheet" key inside the worksheet object, which is separate from
			// the lesson-level key that selected this object.
			worksheet.setWorksheet(jsonObject.isNull("worksheet") ? ""
					: jsonObject.getString("worksheet"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			worksheet = null;
		} finally {
			return worksheet;
		}
	}

	@SuppressWarnings("finally")
	public static ETGVideo videoFromJSONObject(JSONObject jsonObject) {
		ETGVideo video = new ETGVideo();
		try {
			video.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			video.setFile(jsonObject.isNull("file") ? "" : jsonObject
					.getString("file"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			video = null;
		} finally {
			return video;
		}
	}

	/**
	 * Each string field falls back to "" on its own, so an object holding only an id still gives a
	 * usable item. A failure after id is set still discards the whole item by returning null.
	 */
	@SuppressWarnings("finally")
	public static ETGItem etgItemFromJSONObject(JSONObject jsonObject) {
		ETGItem item = new ETGItem();
		try {
			item.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			item.setAudio_file(jsonObject.isNull("audio_file") ? ""
					: jsonObject.getString("audio_file"));
			item.setImage_file(jsonObject.isNull("image_file") ? ""
					: jsonObject.getString("image_file"));
			item.setText(jsonObject.isNull("text") ? "" : jsonObject
					.getString("text"));
			item.setCn_text(jsonObject.isNull("cn_text") ? "" : jsonObject
					.getString("cn_text"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			item = null;
		} finally {
			return item;
		}
	}

	@SuppressWarnings("finally")
	public static ETGPuzzleQuestion etgPuzzleQuestionFromJSONObject(
			JSONObject jsonObject) {
		ETGPuzzleQuestion question = new ETGPuzzleQuestion();
		try {
			// If a field after id fails, the id already set is lost, because the catch replaces
			// the whole question with null.
			question.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			question.setAnswer_pos(jsonObject.isNull("answer_pos") ? ""
					: jsonObject.getString("answer_pos"));
			question.setAudio(jsonObject.isNull("audio") ? "" : jsonObject
					.getString("audio"));
			question.setModel(jsonObject.isNull("model") ? "" : jsonObject
					.getString("model"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			question = null;
		} finally {
			return question;
		}
	}

	/**
	 * Card questions nest a full item list. An unparsable item inside shows up as a null entry in
	 * that list rather than failing the question, while a non-array "items" value nulls the
	 * question.
	 */
	@SuppressWarnings("finally")
	public static ETGCardQuestion etgCardQuestionFromJSONObject(
			JSONObject jsonObject) {
		ETGCardQuestion question = new ETGCardQuestion();
		try {
			question.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			question.setQuestion_audio(jsonObject.isNull("question_audio") ? ""
					: jsonObject.getString("question_audio"));
			question.setItems(jsonObject.isNull("items") ? null
					: itemsFromJSONArray(jsonObject.getJSONArray("items")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			question = null;
		} finally {
			return question;
		}
	}

	public static Account accountFromJSONObject(JSONObject jsonObject) {

		Account account = new Account();

		return account;

	}

	/**
	 * On failure the partly filled LoginInfo is still returned, not null. A retCode read before
	 * itsAccount fails is kept, and if key is missing no field is assigned at all.
	 */
	@SuppressWarnings("finally")
	public static LoginInfo getLoginInfo(String key, String jsonString) {
		LoginInfo feedback = new LoginInfo();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONObject jsonFeedback = jsonObject.getJSONObject(key);

			feedback.retCode = jsonFeedback.isNull("retCode") ? 1 : jsonFeedback
					.getInt("retCode");
			// Uses RPCTool's account parser. The result is null when the field is missing or JSON
			// null.
			feedback.itsAccount = jsonFeedback.isNull("itsAccount") ? null
					: RPCTool.accountFromJSONObject(jsonFeedback
							.getJSONObject("itsAccount"));

		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
		} finally {
			return feedback;
		}

	}
}
