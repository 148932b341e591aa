package stubs.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the tracker stand-ins ({@link JiraServer}, {@link AzureBoardsServer}) share: a small HTTP
 * server on the loopback address for one account, which refuses (and counts) every call without
 * that account's basic authorization, answers the others through its subclass, and answers a call
 * it cannot read with 400.
 */
abstract class TrackerServer {

	final HttpServer server;
	final String user;
	private final String authorization;
	private int refused;

	TrackerServer(int port, String user, String token) throws IOException {
		this.user = user;
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** The server's URL, without a trailing slash, as the program puts its paths after it. */
	public String getURL() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** How many calls it refused for their authorization. */
	public synchronized int getRefused() {
		return refused;
	}

	public void stop() {
		server.stop(0);
	}

	/** Answers a call that carries no or another authorization (401). */
	abstract void refuse(HttpExchange ex) throws IOException;

	/** Answers a call of the account. */
	abstract void answer(HttpExchange ex, String method, String path, String body) throws IOException;

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				refused++;
				refuse(ex);
				return;
			}
			answer(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), body);
		} catch (RuntimeException e) {
			send(ex, 400, errors("The request could not be read: " + e));
		} finally {
			ex.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			// the first '=' parts the name from its value (a query such as jql=project=KEY keeps the second)
			values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
					equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	static JsonObject errors(String message) {
		JsonObject body = new JsonObject();
		JsonArray messages = new JsonArray();
		messages.add(message);
		body.add("errorMessages", messages);
		body.add("errors", new JsonObject());
		return body;
	}

	/** Sends the JSON body, or none when it is null. */
	static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
		byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}
