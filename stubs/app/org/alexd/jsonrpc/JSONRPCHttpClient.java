/*
 * Replacement for the JSON-RPC client library that RPCTool uses (not on any package registry).
 * Only the members RPCTool calls: a client bound to one URL that POSTs a JSON-RPC request
 * {"id", "method", "params": [...]} and returns the response's "result" object. An "error" in the
 * response, a missing result or an HTTP failure throws IOException.
 */
package org.alexd.jsonrpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONRPCHttpClient {
	private static final AtomicInteger nextId = new AtomicInteger(1);
	private final String url;

	public JSONRPCHttpClient(String url) {
		this.url = url;
	}

	public JSONObject callJSONObject(String method, Object... params) throws IOException, JSONException {
		JSONArray jsonParams = new JSONArray();
		for (Object param : params) {
			jsonParams.put(param);
		}
		JSONObject request = new JSONObject();
		request.put("id", nextId.getAndIncrement());
		request.put("method", method);
		request.put("params", jsonParams);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("JSON-RPC " + method + ": HTTP " + status + " from " + url);
			}
			JSONObject response;
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				response = new JSONObject(body.toString("UTF-8"));
			}
			if (!response.isNull("error")) {
				throw new IOException("JSON-RPC " + method + ": " + response.get("error"));
			}
			if (response.isNull("result")) {
				throw new IOException("JSON-RPC " + method + ": no result");
			}
			return response.getJSONObject("result");
		} finally {
			connection.disconnect();
		}
	}
}
