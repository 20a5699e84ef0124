/*
 * Replacement for the lesson server, which can't be had here (the app names a fixed address). One
 * process serves JSON-RPC at /etgservice/server.php, answering each method RPCTool calls from data
 * kept in memory (seeded from stubs/data/seed.json), and the media files of stubs/data/media at
 * /media/. Tests and the start run it in-process on 127.0.0.1 (start()); it also runs alone:
 * main [port].
 */
package lessonserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonServer {
	public static final String RPC_PATH = "/etgservice/server.php";
	private static final int PAGE_SIZE = 12;
	private static LessonServer running;

	private final HttpServer http;
	private final File mediaDir;
	private final TreeMap<Integer, JSONObject> accounts = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> lessons = new TreeMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> keywords = new TreeMap<Integer, JSONObject>();
	/** Scores by "aid:lesson_id", each {score, finish_time}. */
	private final Map<String, JSONObject> scores = new TreeMap<String, JSONObject>();
	/** Feedback, new users and shop visits, as they came in. */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	public final List<JSONObject> newUsers = new ArrayList<JSONObject>();
	public final List<JSONObject> taobaoAccess = new ArrayList<JSONObject>();

	public LessonServer(File dataDir, int port) throws IOException, JSONException {
		mediaDir = new File(dataDir, "media");
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
				StandardCharsets.UTF_8));
		index(seed.getJSONArray("accounts"), accounts);
		index(seed.getJSONArray("lessons"), lessons);
		index(seed.getJSONArray("keywords"), keywords);
		JSONArray seedScores = seed.getJSONArray("scores");
		for (int i = 0; i < seedScores.length(); i++) {
			JSONObject s = seedScores.getJSONObject(i);
			putScore(s.getInt("aid"), s.getInt("lesson_id"), s.getInt("score"), s.getLong("finish_time"));
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(RPC_PATH, this::handleRpc);
		http.createContext("/media/", this::handleMedia);
		http.start();
	}

	/** Starts one server for this class loader on a free port and points the app's settings at it. */
	public static synchronized LessonServer start() throws IOException, JSONException {
		if (running == null) {
			running = new LessonServer(new File("stubs/data"), 0);
			System.setProperty("etg.rpc.url", running.baseUrl() + RPC_PATH);
			System.setProperty("etg.resource.url", running.baseUrl());
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		LessonServer server = new LessonServer(new File("stubs/data"), port);
		System.out.println("lesson server: -Detg.rpc.url=" + server.baseUrl() + RPC_PATH
				+ " -Detg.resource.url=" + server.baseUrl());
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	private static void index(JSONArray records, Map<Integer, JSONObject> into) throws JSONException {
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			into.put(record.getInt("id"), record);
		}
	}

	private void putScore(int aid, int lessonId, int score, long finishTime) throws JSONException {
		scores.put(aid + ":" + lessonId, new JSONObject().put("score", score).put("finish_time", finishTime));
	}

	private void handleMedia(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/media/".length());
		File file = new File(mediaDir, name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
				: name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		send(exchange, 200, type, Files.readAllBytes(file.toPath()));
	}

	private void handleRpc(HttpExchange exchange) throws IOException {
		JSONObject response = new JSONObject();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			JSONObject request = new JSONObject(body.toString("UTF-8"));
			response.put("id", request.opt("id"));
			JSONArray params = request.optJSONArray("params");
			JSONObject result;
			synchronized (this) {
				result = call(request.getString("method"), params == null ? new JSONArray() : params);
			}
			if (result == null) {
				response.put("error", new JSONObject().put("code", -32601).put("message", "Method not found"));
			} else {
				response.put("result", result);
			}
		} catch (JSONException e) {
			try {
				response.put("error", new JSONObject().put("code", -32602).put("message", e.getMessage()));
			} catch (JSONException impossible) {
				throw new IllegalStateException(impossible);
			}
		}
		send(exchange, 200, "application/json", response.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static JSONObject code(int retCode) throws JSONException {
		return new JSONObject().put("retCode", retCode);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Answers one method; null for a method it doesn't know. */
	JSONObject call(String method, JSONArray p) throws JSONException {
		switch (method) {
		case "Register":
			return register(p.getString(0), p.getString(1));
		case "Login":
			return login(p.getString(0), p.getString(1));
		case "GetLesson":
			return lesson(p.getInt(0));
		case "GetFinishedLessons":
			return finishedLessons(p.getInt(0), p.getInt(1));
		case "AddPlayTimesForLesson": {
			JSONObject lesson = lessons.get(p.getInt(0));
			if (lesson == null) {
				return code(1);
			}
			lesson.put("play_times", lesson.getInt("play_times") + 1);
			return code(0);
		}
		case "CommitLessonScore":
		case "CommitFinishedLesson":
			return commitScore(p.getInt(0), p.getInt(1), p.getInt(2));
		case "GetKeyword":
			return keyword(p.getInt(0));
		case "GetCurrentKeyword": {
			JSONObject account = accounts.get(p.getInt(0));
			return account == null ? code(1) : keyword(account.getInt("current_keyword"));
		}
		case "UpdateCurrentKeyword": {
			JSONObject account = accounts.get(p.getInt(0));
			if (account == null || !keywords.containsKey(p.getInt(1))) {
				return code(1);
			}
			account.put("current_keyword", p.getInt(1));
			return code(0);
		}
		case "CommitFeedback":
			return record(feedback, p, 1, "phone", "title", "content");
		case "AddNewUser":
			return record(newUsers, p, 0, "token", "sim");
		case "AddTaoBaoAccess":
			return record(taobaoAccess, p, 0, "token", "sim");
		default:
			return null;
		}
	}

	private JSONObject register(String phone, String password) throws JSONException {
		if (phone.isEmpty() || password.isEmpty()) {
			return code(1);
		}
		for (JSONObject account : accounts.values()) {
			if (account.getString("phone").equals(phone)) {
				return code(2);
			}
		}
		int id = accounts.isEmpty() ? 1 : accounts.lastKey() + 1;
		accounts.put(id, new JSONObject().put("id", id).put("phone", phone).put("username", phone)
				.put("password", password).put("last_lesson_id", 1).put("current_keyword", 1)
				.put("last_login_time", 0).put("last_finish_time", 0));
		return code(0);
	}

	private JSONObject login(String phone, String password) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (account.getString("phone").equals(phone)) {
				if (!account.getString("password").equals(password)) {
					break;
				}
				account.put("last_login_time", now());
				JSONObject copy = new JSONObject(account.toString());
				copy.remove("current_keyword");
				return code(0).put("account", copy);
			}
		}
		return code(1);
	}

	/** The lesson with its keywords (by number), cards and puzzle. */
	private JSONObject lesson(int id) throws JSONException {
		JSONObject lesson = lessons.get(id);
		if (lesson == null) {
			return code(1);
		}
		JSONObject answer = new JSONObject(lesson.toString()).put("retCode", 0);
		List<JSONObject> words = new ArrayList<JSONObject>();
		for (JSONObject keyword : keywords.values()) {
			if (keyword.getInt("lesson_id") == id) {
				words.add(keyword);
			}
		}
		words.sort((a, b) -> Integer.compare(a.optInt("no"), b.optInt("no")));
		return answer.put("keywords", new JSONArray(words));
	}

	/** Up to a page of lessons from lessonId on, each with the account's score and finish time. */
	private JSONObject finishedLessons(int aid, int lessonId) throws JSONException {
		JSONArray page = new JSONArray();
		for (JSONObject lesson : lessons.values()) {
			int id = lesson.getInt("id");
			if (id < lessonId || page.length() == PAGE_SIZE) {
				continue;
			}
			JSONObject row = new JSONObject(lesson.toString());
			row.remove("cards");
			row.remove("puzzle");
			JSONObject score = scores.get(aid + ":" + id);
			row.put("score", score == null ? 0 : score.getInt("score"));
			row.put("finish_time", score == null ? 0 : score.getLong("finish_time"));
			page.put(row);
		}
		return code(0).put("lessons", page);
	}

	/** Stores the score; finishing the account's last lesson opens the next one. */
	private JSONObject commitScore(int aid, int lessonId, int score) throws JSONException {
		JSONObject account = accounts.get(aid);
		if (account == null || !lessons.containsKey(lessonId)) {
			return code(1);
		}
		putScore(aid, lessonId, score, now());
		account.put("last_finish_time", now());
		if (account.getInt("last_lesson_id") == lessonId && lessons.containsKey(lessonId + 1)) {
			account.put("last_lesson_id", lessonId + 1);
		}
		return code(0);
	}

	private JSONObject keyword(int id) throws JSONException {
		JSONObject keyword = keywords.get(id);
		if (keyword == null) {
			return code(1);
		}
		return new JSONObject(keyword.toString()).put("retCode", 0);
	}

	/** Stores a record of the fields; each field from the required-th on must not be empty. */
	private static JSONObject record(List<JSONObject> into, JSONArray p, int required, String... fields)
			throws JSONException {
		JSONObject record = new JSONObject();
		for (int i = 0; i < fields.length; i++) {
			String value = p.isNull(i) ? "" : p.getString(i);
			if (i >= required && value.isEmpty()) {
				return code(1);
			}
			record.put(fields[i], value);
		}
		into.add(record);
		return code(0);
	}
}
