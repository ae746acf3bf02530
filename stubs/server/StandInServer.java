/*
 * Stand-in for the three web services the app calls, which can't be had here: the practice service
 * (getsubject, getyear), the question service (getexamquestionmobile) and the advert service
 * (getadvert, a plain stand-in that replies with the advert held in its data). It answers the form
 * POSTs from the question bank in stubs/bank.json on 127.0.0.1:80; stubs/hosts points the app's
 * host names here (-Djdk.net.hosts.file). Start it with main from the project's root.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class StandInServer {

	private static HttpServer server;
	private static JSONObject bank;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Stand-in services listening on 127.0.0.1:80");
	}

	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		bank = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bank.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ws/rest/exampractice/getsubject", exchange -> reply(exchange, list(form(exchange), "subjects")));
		server.createContext("/ws/rest/exampractice/getyear", exchange -> reply(exchange, list(form(exchange), "years")));
		server.createContext("/examws/rest/exampractice/getexamquestionmobile", exchange -> reply(exchange, questions(form(exchange))));
		server.createContext("/questionws/rest/question/getadvert", exchange -> reply(exchange, bank.optJSONObject("advert").toString()));
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Entry 0 is a status object; the exam's subjects or years follow it. */
	private static String list(Map<String, String> form, String key) {
		JSONObject exam = bank.optJSONObject("exams").optJSONObject(String.valueOf(form.get("examName")));
		JSONArray reply = new JSONArray();
		reply.put(status(exam != null, exam != null ? "ok" : "Unknown exam " + form.get("examName")));
		JSONArray entries = exam != null ? exam.optJSONArray(key) : new JSONArray();
		for (int i = 0; i < entries.length(); i++) {
			reply.put(entries.opt(i));
		}
		return reply.toString();
	}

	/** Entry 0 is the status; each later entry is one question followed by its options. */
	private static String questions(Map<String, String> form) {
		JSONObject exam = bank.optJSONObject("exams").optJSONObject(String.valueOf(form.get("examName")));
		JSONArray found = exam == null ? null
				: exam.optJSONObject("questions").optJSONArray(form.get("subjectCode") + "/" + form.get("year"));
		JSONArray reply = new JSONArray();
		if (found == null) {
			reply.put(status(false, "No questions are available for " + form.get("subjectCode") + " " + form.get("year")));
			return reply.toString();
		}
		reply.put(status(true, found.length() + " question(s)"));
		for (int i = 0; i < found.length(); i++) {
			reply.put(found.opt(i));
		}
		return reply.toString();
	}

	private static JSONObject status(boolean ok, String message) {
		try {
			return new JSONObject().put("response", String.valueOf(ok)).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
