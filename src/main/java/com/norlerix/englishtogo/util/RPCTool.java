/*
 * Wraps each remote JSON-RPC method in a static call that opens a fresh JSONRPCHttpClient, passes
 * its arguments positionally, logs the reply and turns it into a return code or a model object.
 * Simple calls return the reply's integer retCode, or -1 when it is absent or null. Lookup calls
 * build Keyword, Lesson or FinishedLesson objects. Lesson replies go through lessonFromJSONObject,
 * which hands each nested array to a game or keyword parser, and those call the per-item parsers.
 * Network and top-level parse errors reach the caller, while the nested parsers catch their own
 * errors and return null instead.
 */
package com.norlerix.englishtogo.util;

import android.util.Log;

import com.norlerix.englishtogo.model.Account;
import com.norlerix.englishtogo.model.CardGame;
import com.norlerix.englishtogo.model.CardItem;
import com.norlerix.englishtogo.model.CardQuestion;
import com.norlerix.englishtogo.model.FinishedLesson;
import com.norlerix.englishtogo.model.Keyword;
import com.norlerix.englishtogo.model.Lesson;
import com.norlerix.englishtogo.model.LoginInfo;
import com.norlerix.englishtogo.model.PuzzleGame;
import com.norlerix.englishtogo.model.PuzzleQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.alexd.jsonrpc.JSONRPCHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RPCTool {
	
	/**
	 * Read once, when the class loads, from the "etg.rpc.url" system property, with the built-in
	 * address as the fallback; setting the property after the class has loaded has no effect on
	 * any call.
	 */
	private static final String RPC_URL = System.getProperty("etg.rpc.url", "https://203.0.113.10/etgservice/server.php");
	
    /**
     * Unlike the other calls, a reply without retCode yields 1 rather than -1. The account is
     * parsed only when present, so callers must handle a null itsAccount both when the reply has
     * no account and when its parse fails.
     */
    public static LoginInfo Login(String phone, String password)
    	throws Exception {
        JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
        LoginInfo info = new LoginInfo();
        try {
            JSONObject object = client.callJSONObject("Login", phone, password);
            // the response carries the account password, so only the result code is logged
            Log.i("RPCTool:", "retCode=" + (object.isNull("retCode") ? "null" : object.get("retCode")));
            
            // The default of 1 differs from the -1 used elsewhere, so a missing code here never
            // equals the -1 that other callers test for.
            info.retCode = object.isNull("retCode") ? 1 : object.getInt("retCode");
            // accountFromJSONObject catches its own errors and returns null, so a malformed
            // account object still gives a LoginInfo with the reply's retCode and a null account.
            info.itsAccount = object.isNull("account") ? null : accountFromJSONObject(object.getJSONObject("account"));
         
        } catch (Exception e) {
        	 // Rethrown unchanged, so transport and JSON errors from the call or from getInt reach
        	 // the caller as they were raised.
        	 throw e;
        }
        return info;
    }
    
    /**
     * Returns the server's retCode, or -1 when the reply carries none; any exception from the call
     * propagates.
     */
    public static Integer Register(String phone, String password, String device_token)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("Register", phone, password, device_token);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 : object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    /**
     * Same pattern as Register: one remote call, then retCode with -1 as the default.
     */
    public static Integer AddPlayTimesForLesson(int lesson_id)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("AddPlayTimesForLesson", lesson_id);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 : object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    public static Integer CommitFeedback(String phone, String title, String content)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("CommitFeedback", phone, title, content);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 :object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    /**
     * Sends the same three arguments as CommitFinishedLesson but to a different remote method, so
     * the two are not interchangeable.
     */
    public static Integer CommitLessonScore(int aid, int lesson_id, int score)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("CommitLessonScore", aid, lesson_id, score);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 :object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    public static Integer CommitFinishedLesson(int aid, int lesson_id, int score)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("CommitFinishedLesson", aid, lesson_id, score);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 :object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    /**
     * Builds the keyword only when retCode is 0 and returns null for any other code, including a
     * missing one (read as -1). For example, {"retCode":0,"title":"cat"} gives id 1, no 0,
     * lesson_id 0 and text "cat", while {"retCode":2} gives null.
     */
    public static Keyword GetCurrentKeyword(int aid)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Keyword keyword = new Keyword();
            try {
                JSONObject object = client.callJSONObject("GetCurrentKeyword", aid);
                Log.i("RPCTool:", object.toString());
               
                int code = object.isNull("retCode") ? -1 :object.getInt("retCode");
                if(code == 0){
                	// A missing id defaults to 1 here, whereas keywordFromJSONObject defaults it
                	// to 0.
                	keyword.id = (object.isNull("id") ? 1 : object.getInt("id"));
                	keyword.no = (object.isNull("no") ? 0 : object.getInt("no"));
                	keyword.lesson_id = (object.isNull("lesson_id") ? 0 : object.getInt("lesson_id"));
                	// The display text comes from the "title" key, not from a "text" key.
                	keyword.text = (object.isNull("title") ? "" : object.getString("title"));
                	
                	keyword.audio_file = (object.isNull("audio_file") ? "" : object.getString("audio_file"));
                	keyword.image_file = (object.isNull("image_file") ? "" : object.getString("image_file"));
                } else {
                	keyword = null;
                }
               
            } catch (Exception e) {
            	throw e;
            }
            return keyword;
        }
    
    /**
     * Same parsing as GetCurrentKeyword, but the keyword is looked up by the given kid rather than
     * resolved from aid.
     */
    public static Keyword GetKeyword(int kid)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Keyword keyword = new Keyword();
            try {
                JSONObject object = client.callJSONObject("GetKeyword", kid);
                Log.i("RPCTool:", object.toString());
               
                int code = object.isNull("retCode") ? -1 :object.getInt("retCode");
                if(code == 0){
                	keyword.id = (object.isNull("id") ? 1 : object.getInt("id"));
                	keyword.no = (object.isNull("no") ? 0 : object.getInt("no"));
                	keyword.lesson_id = (object.isNull("lesson_id") ? 0 : object.getInt("lesson_id"));
                	keyword.text = (object.isNull("title") ? "" : object.getString("title"));
                	
                	keyword.audio_file = (object.isNull("audio_file") ? "" : object.getString("audio_file"));
                	keyword.image_file = (object.isNull("image_file") ? "" : object.getString("image_file"));
                } else {
                	keyword = null;
                }
               
            } catch (Exception e) {
            	throw e;
            }
            return keyword;
    }
        
    /**
     * Returns the server's retCode, or -1 when absent.
     */
    public static Integer UpdateCurrentKeyword(int aid, int kid)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
                JSONObject object = client.callJSONObject("UpdateCurrentKeyword", aid, kid);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 :object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    public static Integer AddNewUser(String token, String sim)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            // Logged before the call, so the values appear in the log even when the request then
            // fails.
            Log.i("AddNewUser:", token+"-SIM-"+sim);
            try {
                JSONObject object = client.callJSONObject("AddNewUser", token, sim);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 :object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    /**
     * Same shape as AddNewUser, sending token and sim to the "AddTaoBaoAccess" method.
     */
    public static Integer AddTaoBaoAccess(String token, String sim)
        	throws Exception {
            JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
            Integer code = -1;
            try {
            	Log.i("AddTaoBaoAccess:", token+"-SIM-"+sim);
                JSONObject object = client.callJSONObject("AddTaoBaoAccess", token, sim);
                Log.i("RPCTool:", object.toString());
                
                code = object.isNull("retCode") ? -1 : object.getInt("retCode");
            } catch (Exception e) {
            	throw e;
            }
            return code;
        }
    
    /**
     * Calls the remote "GetFinishedLessons" method. It returns null when "lessons" is missing or
     * null, and an empty list when the array is empty. Each element is parsed inline and only the
     * flat lesson fields are read: no keywords or games, unlike lessonFromJSONObject.
     */
    public static List<FinishedLesson> GetHistoryLessons(int aid, int lessonId)
    	throws Exception {
        JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
        List<FinishedLesson> list = new LinkedList<FinishedLesson>();
        try {
            JSONObject object = client.callJSONObject("GetFinishedLessons", aid, lessonId);
            Log.i("RPCTool:", object.toString());
            
            // A null result here tells the caller the reply had no list, which differs from an
            // empty history.
            if(object.isNull("lessons")){
            	list = null;
            } else {
	            JSONArray jarray = object.getJSONArray("lessons");
	            Log.i("RPCTool:", object.toString());
	            for(int i = 0 ; i < jarray.length() ; i++){
	            	JSONObject jobject = jarray.getJSONObject(i);
	            	FinishedLesson lession = new FinishedLesson();
	            	// The elements carry no code of their own, so each is marked 0 because the
	            	// enclosing reply produced a list.
	            	lession.retCode = 0;
	            	lession.id = (jobject.isNull("id") ? 1 : jobject.getInt("id"));
	            	lession.play_times = (jobject.isNull("play_times") ? 0 : jobject.getInt("play_times"));
	            	lession.alias = (jobject.isNull("alias") ? "" : jobject.getString("alias"));
	            	lession.topic_name = (jobject.isNull("topic_name") ? "" : jobject.getString("topic_name"));
	            	lession.lesson_name = (jobject.isNull("lesson_name") ? "" : jobject.getString("lesson_name"));
	            	lession.lesson_front = (jobject.isNull("lesson_front") ? "" : jobject.getString("lesson_front"));
	            	lession.video_url = (jobject.isNull("video_url") ? "" : jobject.getString("video_url"));
	            	lession.worksheet_url = (jobject.isNull("worksheet_url") ? "" : jobject.getString("worksheet_url"));
	            	lession.intro = (jobject.isNull("intro") ? "" : jobject.getString("intro"));
	            	lession.tip = (jobject.isNull("tip") ? "" : jobject.getString("tip"));
	            	lession.score = (jobject.isNull("score") ? 0 : jobject.getInt("score"));
	            	// finish_time is read with getInt, so a value outside int range makes the
	            	// parse fail and the whole call throw.
	            	lession.finish_time = (jobject.isNull("finish_time") ? 0 : jobject.getInt("finish_time"));
	            	list.add(lession);
	            }
            }
        } catch (Exception e) {
            // Logged and printed, then rethrown, so the caller still receives the failure.
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            throw e;
        }
        return list;
    }
    
    /**
     * Returns whatever lessonFromJSONObject builds; the Lesson created first is only a placeholder
     * that is replaced on success.
     */
    public static Lesson GetLesson(int lesson_id)
    	throws Exception {
        JSONRPCHttpClient client = new JSONRPCHttpClient(RPC_URL);
        Lesson lession = new Lesson();
        try {
            JSONObject object = client.callJSONObject("GetLesson", lesson_id);
            Log.i("RPCTool:", object.toString());
            lession = lessonFromJSONObject(object);
        } catch (Exception e) {
        	throw e;
        }
        return lession;
    }

    /**
     * Converts one lesson reply, with retCode defaulting to 1 and id to 1. This method has no try
     * block, so a field of the wrong type throws to the caller, while the three nested parsers
     * catch their own errors and leave their field null.
     */
    public static Lesson lessonFromJSONObject(JSONObject object) throws Exception {
            Lesson lession = new Lesson();
            lession.retCode = (object.isNull("retCode") ? 1 : object.getInt("retCode"));
            lession.id = (object.isNull("id") ? 1 : object.getInt("id"));
            lession.play_times = (object.isNull("play_times") ? 0 : object.getInt("play_times"));
            lession.alias = (object.isNull("alias") ? "" : object.getString("alias"));
            lession.topic_name = (object.isNull("topic_name") ? "" : object.getString("topic_name"));
            lession.lesson_name = (object.isNull("lesson_name") ? "" : object.getString("lesson_name"));
            lession.lesson_front = (object.isNull("lesson_front") ? "" : object.getString("lesson_front"));
            lession.video_url = (object.isNull("video_url") ? "" : object.getString("video_url"));
            lession.worksheet_url = (object.isNull("worksheet_url") ? "" : object.getString("worksheet_url"));
            lession.intro = (object.isNull("intro") ? "" : object.getString("intro"));
            lession.tip = (object.isNull("tip") ? "" : object.getString("tip"));
            // getJSONArray throws here, outside any catch in this method, when the key holds a
            // non-array value.
            lession.keywords = (object.isNull("keywords") ? null : keywordsFromJSONObject(object.getJSONArray("keywords")));
            lession.cardGame = (object.isNull("cards") ? null : cardGameFromJSONObject(object.getJSONArray("cards")));
            lession.puzzleGame = (object.isNull("puzzle") ? null : puzzleGameFromJSONObject(object.getJSONArray("puzzle")));
            return lession;
    }
    
    /**
     * Parses every element into a PuzzleQuestion and shuffles the list, so the order differs on
     * each load. An element whose own parse fails comes back as null and is still added. Any
     * exception raised in this loop makes the whole game null.
     */
    public static PuzzleGame puzzleGameFromJSONObject(JSONArray jarray){
    	PuzzleGame game = new PuzzleGame();
        try {
        	ArrayList<PuzzleQuestion> questions = new ArrayList<PuzzleQuestion>();
        	for(int i = 0 ; i < jarray.length() ; i++){
        		JSONObject jobject = jarray.getJSONObject(i);
        		PuzzleQuestion qestion = puzzleQuestionFromJSONObject(jobject);
        		questions.add(qestion);
        	}
        	// Shuffles question order only; each question's fields are left as parsed.
        	Collections.shuffle(questions);
        	game.questions = questions;
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            game = null;
        }
        return game;
    }
    
    /**
     * Missing numeric fields default to 0 and missing file names to "", so only a wrongly typed
     * value returns null.
     */
    public static PuzzleQuestion puzzleQuestionFromJSONObject(JSONObject object){
    	PuzzleQuestion question = new PuzzleQuestion();
        try {
        	question.id = (object.isNull("id") ? 0 :object.getInt("id"));
        	question.answer_pos = (object.isNull("answer_pos") ? 0 :object.getInt("answer_pos"));
        	question.title = (object.isNull("title") ? "" :object.getString("title"));
        	
        	question.audio_file = (object.isNull("audio_file") ? "" :object.getString("audio_file"));
        	question.model_file = (object.isNull("model_file") ? "" :object.getString("model_file"));
        	question.scene_file = (object.isNull("scene_file") ? "" :object.getString("scene_file"));
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            question = null;
        }
        return question;
    }
    
    /**
     * Same flow as puzzleGameFromJSONObject, building CardQuestion entries and shuffling their
     * order.
     */
    public static CardGame cardGameFromJSONObject(JSONArray jarray){
    	CardGame game = new CardGame();
        try {
        	ArrayList<CardQuestion> questions = new ArrayList<CardQuestion>();
        	for(int i = 0 ; i < jarray.length() ; i++){
        		JSONObject jobject = jarray.getJSONObject(i);
        		CardQuestion qestion = cardQuestionFromJSONObject(jobject);
        		questions.add(qestion);
        	}
        	Collections.shuffle(questions);
        	game.questions = questions;
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            game = null;
        }
        return game;
    }
    
    /**
     * Always builds exactly four items from the fixed keys p1 to p4. The p1 item is always the one
     * marked as the answer, and the items stay in p1 to p4 order because only whole questions are
     * shuffled, never their items.
     */
    public static CardQuestion cardQuestionFromJSONObject(JSONObject object){
    	CardQuestion question = new CardQuestion();
    	ArrayList<CardItem> items = new ArrayList<CardItem>();
        try {
        	question.id = (object.isNull("id") ? 0 :object.getInt("id"));
        	question.question_audio = (object.isNull("question_audio") ? "" :object.getString("question_audio"));
        	
        	// is_answer is set by position, not read from the reply, so the server must put the
        	// correct card in p1.
        	CardItem item1 = new CardItem();
        	item1.is_answer = 1;
        	item1.audio_file = object.isNull("p1_audio") ? "" : object.getString("p1_audio");
        	item1.image_file = object.isNull("p1_picture") ? "" : object.getString("p1_picture");
        	items.add(item1);
        	
        	CardItem item2 = new CardItem();
        	item2.is_answer = 0;
        	item2.audio_file = object.isNull("p2_audio") ? "" : object.getString("p2_audio");
        	item2.image_file = object.isNull("p2_picture") ? "" : object.getString("p2_picture");
        	items.add(item2);
        	
        	CardItem item3 = new CardItem();
        	item3.is_answer = 0;
        	item3.audio_file = object.isNull("p3_audio") ? "" : object.getString("p3_audio");
        	item3.image_file = object.isNull("p3_picture") ? "" : object.getString("p3_picture");
        	items.add(item3);
        	
        	CardItem item4 = new CardItem();
        	item4.is_answer = 0;
        	item4.audio_file = object.isNull("p4_audio") ? "" : object.getString("p4_audio");
        	item4.image_file = object.isNull("p4_picture") ? "" : object.getString("p4_picture");
        	items.add(item4);
        	
        	// Assigned only after all four items succeed; a failure before this line returns null
        	// instead of a partial question.
        	question.items = items;
        	
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            question = null;
        }
        return question;
    }
    
    /**
     * Keeps the array's order with no shuffle. A per-element failure adds a null entry, while an
     * exception from the array itself discards the list and returns null.
     */
    public static ArrayList<Keyword> keywordsFromJSONObject(JSONArray jarray){
    	ArrayList<Keyword> keywords = new ArrayList<Keyword>();
        try {
        	for(int i = 0 ; i < jarray.length() ; i++){
        		JSONObject jobject = jarray.getJSONObject(i);
        		Keyword keyword = keywordFromJSONObject(jobject);
        		keywords.add(keyword);
        	}
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            keywords = null;
        }
        return keywords;
    }
    
    /**
     * Missing id, lesson_id and no default to 0 here, and the text is read from "title" just as in
     * GetKeyword.
     */
    public static Keyword keywordFromJSONObject(JSONObject object) {
        Keyword keyword = new Keyword();
        try {
        	keyword.id = object.isNull("id") ? 0 :object.getInt("id");
        	keyword.lesson_id = object.isNull("lesson_id") ? 0 :object.getInt("lesson_id");
        	keyword.no = object.isNull("no") ? 0 :object.getInt("no");
        	keyword.text = object.isNull("title") ? "" :object.getString("title");
        	keyword.audio_file = object.isNull("audio_file") ? "" :object.getString("audio_file");
        	keyword.image_file = object.isNull("image_file") ? "" :object.getString("image_file");
        	
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            keyword = null;
        }
        return keyword;
    }
    
    /**
     * Missing numbers become 0 and missing strings "", so only a value of the wrong type, or times
     * outside int range, make this return null.
     */
    public static Account accountFromJSONObject(JSONObject object) {
        Account account = new Account();
        try {
        	account.id = object.isNull("id") ? 0 : object.getInt("id");
        	account.last_lesson_id = object.isNull("last_lesson_id") ? 0 : object.getInt("last_lesson_id");
        	account.username = object.isNull("username") ? "" : object.getString("username");
        	account.phone = object.isNull("phone") ? "" : object.getString("phone");
        	account.password = object.isNull("password") ? "" : object.getString("password");
        	
        	account.last_finish_time = object.isNull("last_finish_time") ? 0 : object.getInt("last_finish_time");
        	account.last_login_time = object.isNull("last_login_time") ? 0 : object.getInt("last_login_time");
        } catch (Exception e) {
            Log.e("IOException is : ", e.toString());
            e.printStackTrace();
            account = null;
        }
        return account;
    }
}
