package stubs.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a Jira server, which can't be had here: a small HTTP server on the loopback address
 * that answers exactly the calls the JavaFX program's Jira actions make (connection check, add-on
 * check, issue edit metadata, issue create and update, issue property, search), keeping the issues
 * it is sent in memory and answering the searches from them. Every call must carry the basic
 * authorization of the account it was started with; any other is answered 401 with an
 * {@code errorMessages} body, as are unknown issues (404) and searches it cannot read (400).
 *
 * Start by hand: {@code java -cp stubs/target/classes:<gson> stubs.trackers.JiraServer [port]}; it
 * prints its URL, which is the Jira URL of the project's Jira settings (user {@code ana}, token
 * {@code secret}).
 */
public class JiraServer extends TrackerServer {

	private static final Pattern ISSUE = Pattern.compile("/rest/api/2/issue/([^/]+)(/editmeta|/properties/([^/]+))?");
	private static final Pattern PROJECT_JQL = Pattern.compile("(?i)\\s*project\\s*=\\s*\"?([A-Za-z0-9_]+)\"?\\s*");

	/** The issues kept, by key, each as {@code {"key", "fields", "properties"}}, in the order made. */
	private final Map<String, JsonObject> issues = new LinkedHashMap<>();
	private int lastId;

	private JiraServer(int port, String user, String token) throws IOException {
		super(port, user, token);
	}

	/** Starts a server on the loopback address (port 0: a free one) for the account user with its API token. */
	public static JiraServer start(int port, String user, String token) throws IOException {
		JiraServer s = new JiraServer(port, user, token);
		s.server.start();
		return s;
	}

	/** The issues kept, by key (live: a change made here is what later searches answer). */
	public synchronized Map<String, JsonObject> getIssues() {
		return issues;
	}

	public static void main(String[] args) throws IOException {
		JiraServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, "ana", "secret");
		System.out.println("Jira stand-in (user ana, token secret) listening at " + s.getURL());
	}

	@Override
	void refuse(HttpExchange ex) throws IOException {
		send(ex, 401, errors("The user name or API token is wrong."));
	}

	@Override
	void answer(HttpExchange ex, String method, String path, String body) throws IOException {
		Matcher issue = ISSUE.matcher(path);
		if (method.equals("GET") && path.equals("/rest/auth/1/session")) {
			JsonObject session = new JsonObject();
			session.addProperty("name", user);
			send(ex, 200, session);
		} else if (method.equals("GET") && path.startsWith("/rest/atlassian-connect/1/addons/")) {
			JsonObject addon = new JsonObject();
			addon.addProperty("key", path.substring(path.lastIndexOf('/') + 1));
			send(ex, 200, addon);
		} else if (method.equals("GET") && path.equals("/rest/api/2/search")) {
			search(ex, query(ex.getRequestURI().getRawQuery()));
		} else if (method.equals("POST") && (path.equals("/rest/api/2/issue/") || path.equals("/rest/api/2/issue"))) {
			create(ex, JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("fields"));
		} else if (issue.matches() && !issues.containsKey(issue.group(1))) {
			send(ex, 404, errors("Issue does not exist: " + issue.group(1)));
		} else if (issue.matches() && method.equals("GET") && "/editmeta".equals(issue.group(2))) {
			JsonObject meta = new JsonObject();
			meta.add("fields", new JsonObject());
			send(ex, 200, meta);
		} else if (issue.matches() && method.equals("PUT") && issue.group(3) != null) {
			issues.get(issue.group(1)).getAsJsonObject("properties").add(issue.group(3), JsonParser.parseString(body));
			send(ex, 200, null);
		} else if (issue.matches() && method.equals("PUT") && issue.group(2) == null) {
			JsonObject fields = issues.get(issue.group(1)).getAsJsonObject("fields");
			for (Map.Entry<String, JsonElement> field : JsonParser.parseString(body).getAsJsonObject()
					.getAsJsonObject("fields").entrySet()) {
				fields.add(field.getKey(), field.getValue());
			}
			send(ex, 204, null);
		} else {
			send(ex, 404, errors("No such call: " + method + " " + path));
		}
	}

	/** A new issue in the project the fields name; its key is the project's key and the next number. */
	private void create(HttpExchange ex, JsonObject fields) throws IOException {
		String project = fields.getAsJsonObject("project").get("key").getAsString();
		if (project.isEmpty()) {
			send(ex, 400, errors("A project is required."));
			return;
		}
		lastId++;
		JsonObject issue = new JsonObject();
		issue.addProperty("key", project + "-" + lastId);
		JsonObject kept = fields.deepCopy();
		kept.remove("project");
		issue.add("fields", kept);
		issue.add("properties", new JsonObject());
		issues.put(project + "-" + lastId, issue);
		JsonObject created = new JsonObject();
		created.addProperty("id", Integer.toString(lastId));
		created.addProperty("key", project + "-" + lastId);
		send(ex, 201, created);
	}

	/** The issues of the project the query names ({@code project = KEY}), a page from startAt. */
	private void search(HttpExchange ex, Map<String, String> query) throws IOException {
		Matcher jql = PROJECT_JQL.matcher(query.getOrDefault("jql", ""));
		if (!jql.matches()) {
			send(ex, 400, errors("The query could not be read: " + query.get("jql")));
			return;
		}
		int startAt = Integer.parseInt(query.getOrDefault("startAt", "0"));
		int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "50"));
		JsonArray found = new JsonArray();
		for (JsonObject issue : issues.values()) {
			if (issue.get("key").getAsString().startsWith(jql.group(1) + "-")) {
				found.add(issue);
			}
		}
		JsonArray page = new JsonArray();
		for (int i = startAt; i < Math.min(found.size(), startAt + maxResults); i++) {
			JsonObject issue = new JsonObject();
			issue.add("key", found.get(i).getAsJsonObject().get("key"));
			issue.add("fields", found.get(i).getAsJsonObject().get("fields"));
			page.add(issue);
		}
		JsonObject result = new JsonObject();
		result.addProperty("startAt", startAt);
		result.addProperty("maxResults", maxResults);
		result.addProperty("total", found.size());
		result.add("issues", page);
		send(ex, 200, result);
	}
}
