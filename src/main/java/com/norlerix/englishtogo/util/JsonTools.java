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
	 * Returning from finally discards any exception, so callers get "" whenever the text is not
	 * JSON, the key is absent, or the entry has no "content" field.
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
	 * Returns null when anything fails. Unlike the JSON parsers below, it logs nothing.
	 */
	@SuppressWarnings("finally")
	public static VideoHelp getVideoHelp(String key, String jsonString) {
		VideoHelp feeback = new VideoHelp();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONObject jsonPerson = jsonObject.getJSONObject(key);

			// A retCode that is absent or JSON null becomes 1, not 0. isNull is true in both
			// cases.
			feeback.retCode = jsonPerson.isNull("retCode") ? 1 : jsonPerson
					.getInt("retCode");
			feeback.imagePath = jsonPerson.isNull("imagePath") ? "" : jsonPerson
					.getString("imagePath");
			feeback.introduction = jsonPerson.isNull("introduction") ? ""
					: jsonPerson.getString("introduction");
			feeback.script = jsonPerson.isNull("script") ? "" : jsonPerson
					.getString("script");
			feeback.topicName = jsonPerson.isNull("topicName") ? "" : jsonPerson
					.getString("topicName");
			feeback.videoName = jsonPerson.isNull("videoName") ? "" : jsonPerson
					.getString("videoName");

		} catch (Exception e) {
			feeback = null;
		} finally {
			return feeback;
		}
	}

	/**
	 * Parses a lesson from a JSON object; returns null on a parse error.
	 */
	@SuppressWarnings("finally")
	public static ETGLesson lessonFromJSONObject(JSONObject jsonObject) {
		ETGLesson alert = new ETGLesson();

		try {

			alert.setLesson_id(jsonObject.isNull("lesson_id") ? "" : jsonObject
					.getString("lesson_id"));
			alert.setLesson_name(jsonObject.isNull("lesson_name") ? ""
					: jsonObject.getString("lesson_name"));
			alert.setCard(jsonObject.isNull("card") ? null
					: cardFromJSONObject(jsonObject.getJSONObject("card")));
			alert.setPuzzle(jsonObject.isNull("puzzle") ? null
					: puzzleFromJSONObject(jsonObject.getJSONObject("puzzle")));
			alert.setPresentation(jsonObject.isNull("presentation") ? null
					: presentationFromJSONObject(jsonObject
							.getJSONObject("presentation")));
			alert.setWorksheet(jsonObject.isNull("worksheet") ? null
					: worksheetFromJSONObject(jsonObject
							.getJSONObject("worksheet")));
			alert.setVideo(jsonObject.isNull("video") ? null
					: videoFromJSONObject(jsonObject.getJSONObject("video")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	/**
	 * An absent "questions" gives a null list, while an empty array gives an empty list. Callers
	 * may need to handle both.
	 */
	@SuppressWarnings("finally")
	public static ETGPuzzle puzzleFromJSONObject(JSONObject jsonObject) {
		ETGPuzzle alert = new ETGPuzzle();
		try {
			// getInt also accepts numeric strings, so "12" becomes 12. A value like "abc" throws,
			// and the whole puzzle becomes null.
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setQuestions(jsonObject.isNull("questions") ? null
					: etgPuzzleQuestionsFromJSONArray(jsonObject
							.getJSONArray("questions")));

		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	@SuppressWarnings("finally")
	public static ETGCard cardFromJSONObject(JSONObject jsonObject) {
		ETGCard alert = new ETGCard();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setQuestions(jsonObject.isNull("questions") ? null
					: etgCardQuestionsFromJSONArray(jsonObject
							.getJSONArray("questions")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	@SuppressWarnings("finally")
	public static ETGPresentation presentationFromJSONObject(
			JSONObject jsonObject) {
		ETGPresentation alert = new ETGPresentation();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setItems(jsonObject.isNull("items") ? null
					: itemsFromJSONArray(jsonObject.getJSONArray("items")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	/**
	 * A non-object element makes getJSONObject throw, which nulls the entire list. An element
	 * whose own parse fails is added as null instead, so the list can contain null entries. An
	 * empty array yields an empty list.
	 */
	@SuppressWarnings("finally")
	public static List<ETGItem> itemsFromJSONArray(JSONArray jsonArray) {
		List<ETGItem> alerts = new ArrayList<ETGItem>();
		JSONObject object;
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGItem alert = etgItemFromJSONObject(object);
				alerts.add(alert);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alerts = null;
		} finally {
			return alerts;
		}
	}

	/**
	 * Same failure rules as itemsFromJSONArray: one non-object element nulls the list, while a
	 * failed element parse leaves a null entry.
	 */
	@SuppressWarnings("finally")
	public static List<ETGPuzzleQuestion> etgPuzzleQuestionsFromJSONArray(
			JSONArray jsonArray) {
		List<ETGPuzzleQuestion> alerts = new ArrayList<ETGPuzzleQuestion>();
		JSONObject object;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGPuzzleQuestion alert = etgPuzzleQuestionFromJSONObject(object);
				alerts.add(alert);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alerts = null;
		} finally {
			return alerts;
		}
	}

	/**
	 * Same failure rules as itemsFromJSONArray. The list may hold null entries.
	 */
	@SuppressWarnings("finally")
	public static List<ETGCardQuestion> etgCardQuestionsFromJSONArray(
			JSONArray jsonArray) {
		List<ETGCardQuestion> alerts = new ArrayList<ETGCardQuestion>();
		JSONObject object;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				object = jsonArray.getJSONObject(i);
				ETGCardQuestion alert = etgCardQuestionFromJSONObject(object);
				alerts.add(alert);
			}
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alerts = null;
		} finally {
			return alerts;
		}
	}

	@SuppressWarnings("finally")
	public static ETGWorksheet worksheetFromJSONObject(JSONObject jsonObject) {
		ETGWorksheet alert = new ETGWorksheet();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setSong(jsonObject.isNull("song") ? "" : jsonObject
					.getString("song"));
			alert.setWorksheet(jsonObject.isNull("worksheet") ? ""
					: jsonObject.getString("worksheet"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	@SuppressWarnings("finally")
	public static ETGVideo videoFromJSONObject(JSONObject jsonObject) {
		ETGVideo alert = new ETGVideo();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setFile(jsonObject.isNull("file") ? "" : jsonObject
					.getString("file"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	/**
	 * getString coerces numbers and booleans to text. An absent field becomes "", so callers
	 * cannot tell it apart from an empty value.
	 */
	@SuppressWarnings("finally")
	public static ETGItem etgItemFromJSONObject(JSONObject jsonObject) {
		ETGItem alert = new ETGItem();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setAudio_file(jsonObject.isNull("audio_file") ? ""
					: jsonObject.getString("audio_file"));
			alert.setImage_file(jsonObject.isNull("image_file") ? ""
					: jsonObject.getString("image_file"));
			alert.setText(jsonObject.isNull("text") ? "" : jsonObject
					.getString("text"));
			alert.setCn_text(jsonObject.isNull("cn_text") ? "" : jsonObject
					.getString("cn_text"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	@SuppressWarnings("finally")
	public static ETGPuzzleQuestion etgPuzzleQuestionFromJSONObject(
			JSONObject jsonObject) {
		ETGPuzzleQuestion alert = new ETGPuzzleQuestion();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setAnswer_pos(jsonObject.isNull("answer_pos") ? ""
					: jsonObject.getString("answer_pos"));
			alert.setAudio(jsonObject.isNull("audio") ? "" : jsonObject
					.getString("audio"));
			alert.setModel(jsonObject.isNull("model") ? "" : jsonObject
					.getString("model"));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	/**
	 * Nested "items" go through itemsFromJSONArray, so a malformed array leaves items null while
	 * the question itself is still returned.
	 */
	@SuppressWarnings("finally")
	public static ETGCardQuestion etgCardQuestionFromJSONObject(
			JSONObject jsonObject) {
		ETGCardQuestion alert = new ETGCardQuestion();
		try {
			alert.setId(jsonObject.isNull("id") ? 0 : jsonObject.getInt("id"));
			alert.setQuestion_audio(jsonObject.isNull("question_audio") ? ""
					: jsonObject.getString("question_audio"));
			alert.setItems(jsonObject.isNull("items") ? null
					: itemsFromJSONArray(jsonObject.getJSONArray("items")));
		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
			alert = null;
		} finally {
			return alert;
		}
	}

	public static Account accountFromJSONObject(JSONObject jsonObject) {

		Account alert = new Account();

		return alert;

	}

	/**
	 * Unlike getVideoHelp, a failure does not null the result. The caller receives the object with
	 * only the fields assigned before the exception.
	 */
	@SuppressWarnings("finally")
	public static LoginInfo getLoginInfo(String key, String jsonString) {
		LoginInfo feeback = new LoginInfo();
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			JSONObject jsonPerson = jsonObject.getJSONObject(key);

			feeback.retCode = jsonPerson.isNull("retCode") ? 1 : jsonPerson
					.getInt("retCode");
			feeback.itsAccount = jsonPerson.isNull("itsAccount") ? null
					: RPCTool.accountFromJSONObject(jsonPerson
							.getJSONObject("itsAccount"));

		} catch (Exception e) {
			Log.e("IOException is : ", e.toString());
			e.printStackTrace();
		} finally {
			return feeback;
		}

	}
}
