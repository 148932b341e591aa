package stubs.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for an Azure DevOps (Team Foundation) server's boards, which can't be had here: a small
 * HTTP server on the loopback address that answers exactly the calls the JavaFX program's Azure
 * actions make (connection check, work item types, work items read, made and changed with JSON
 * patches, the saved queries and WIQL queries), keeping the work items it is sent in memory, by
 * project, and answering the reads and queries from them. Every call must carry the basic
 * authorization of the account it was started with; any other is answered 401 with no body. A work
 * item it does not hold is answered 404 with a {@code typeKey}. It keeps one saved query a project,
 * {@code Shared Queries/All items} (id {@code all}), which lists all the project's work items; a
 * WIQL query is read for its {@code [System.State] = '...'} conditions (a new work item is New).
 *
 * Start by hand: {@code java -cp stubs/target/classes:<gson> stubs.trackers.AzureBoardsServer [port]};
 * it prints its URL, the Azure URL of the project's Azure settings (user {@code ana}, token
 * {@code secret}); the settings' project key is the project.
 */
public class AzureBoardsServer {

	private static final Pattern STATE = Pattern.compile("\\[System\\.State\\]\\s*=\\s*'([^']*)'");

	private final HttpServer server;
	private final String user;
	private final String authorization;
	/** The work items kept, by id, each as {@code {"id", "fields", "relations"}}, in the order made. */
	private final Map<String, JsonObject> workItems = new LinkedHashMap<>();
	private int refused;

	private AzureBoardsServer(int port, String user, String token) throws IOException {
		this.user = user;
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + token).getBytes(StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a server on the loopback address (port 0: a free one) for the account user with its token. */
	public static AzureBoardsServer start(int port, String user, String token) throws IOException {
		AzureBoardsServer s = new AzureBoardsServer(port, user, token);
		s.server.start();
		return s;
	}

	/** The server's URL, without a trailing slash, as the program puts the project and API paths after it. */
	public String getURL() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	/** The work items kept, by id (live: a change made here is what later reads answer). */
	public synchronized Map<String, JsonObject> getWorkItems() {
		return workItems;
	}

	/** How many calls it refused for their authorization. */
	public synchronized int getRefused() {
		return refused;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AzureBoardsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, "ana", "secret");
		System.out.println("Azure Boards stand-in (user ana, token secret) listening at " + s.getURL());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				refused++;
				JiraServer.send(ex, 401, null);
				return;
			}
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String[] parts = path.split("/");
			// the project's calls are under "/{project}/_apis/...", the others under "/_apis/..."
			String project = parts.length > 2 && !parts[1].equals("_apis") ? parts[1] : null;
			String api = project == null ? path : path.substring(project.length() + 1);
			if (method.equals("GET") && api.equals("/_apis/ConnectionData")) {
				JsonObject connection = new JsonObject();
				JsonObject authenticated = new JsonObject();
				authenticated.addProperty("providerDisplayName", user);
				connection.add("authenticatedUser", authenticated);
				JiraServer.send(ex, 200, connection);
			} else if (method.equals("GET") && api.equals("/_apis/wit/workItemTypes") && project != null) {
				JsonArray types = new JsonArray();
				for (String name : new String[] { "Epic", "Feature", "Task" }) {
					JsonObject type = new JsonObject();
					type.addProperty("name", name);
					types.add(type);
				}
				JiraServer.send(ex, 200, list("value", types));
			} else if (method.equals("GET") && api.equals("/_apis/wit/workitems")) {
				JsonArray found = new JsonArray();
				for (String id : query.getOrDefault("ids", "").split(",")) {
					if (!workItems.containsKey(id)) {
						JsonObject missing = new JsonObject();
						missing.addProperty("message", "No work item " + id + ".");
						missing.addProperty("typeKey", "NoSuchWorkItem");
						JiraServer.send(ex, 404, missing);
						return;
					}
					found.add(workItems.get(id));
				}
				JiraServer.send(ex, 200, list("value", found));
			} else if (method.equals("PATCH") && api.startsWith("/_apis/wit/workitems/$") && project != null) {
				JsonObject item = new JsonObject();
				item.addProperty("id", workItems.size() + 1);
				JsonObject fields = new JsonObject();
				fields.addProperty("System.TeamProject", project);
				fields.addProperty("System.WorkItemType", api.substring("/_apis/wit/workitems/$".length()));
				fields.addProperty("System.State", "New");
				item.add("fields", fields);
				item.add("relations", new JsonArray());
				patch(item, JsonParser.parseString(body).getAsJsonArray());
				workItems.put(item.get("id").getAsString(), item);
				JiraServer.send(ex, 200, item);
			} else if (method.equals("PATCH") && api.startsWith("/_apis/wit/workitems/")) {
				JsonObject item = workItems.get(api.substring("/_apis/wit/workitems/".length()));
				if (item == null) {
					JiraServer.send(ex, 404, JiraServer.errors("No such work item."));
					return;
				}
				patch(item, JsonParser.parseString(body).getAsJsonArray());
				JiraServer.send(ex, 200, item);
			} else if (method.equals("GET") && api.equals("/_apis/wit/queries") && project != null) {
				JsonObject all = new JsonObject();
				all.addProperty("id", "all");
				all.addProperty("name", "All items");
				all.addProperty("path", "Shared Queries/All items");
				JsonArray children = new JsonArray();
				children.add(all);
				JsonObject folder = new JsonObject();
				folder.addProperty("name", "Shared Queries");
				folder.addProperty("path", "Shared Queries");
				folder.add("children", children);
				JsonArray folders = new JsonArray();
				folders.add(folder);
				JiraServer.send(ex, 200, list("value", folders));
			} else if (method.equals("GET") && api.equals("/_apis/wit/wiql/all") && project != null) {
				JiraServer.send(ex, 200, list("workItems", ids(project, null)));
			} else if (method.equals("POST") && api.equals("/_apis/wit/wiql") && project != null) {
				Matcher state = STATE.matcher(JsonParser.parseString(body).getAsJsonObject().get("query").getAsString());
				List<String> states = new ArrayList<>();
				while (state.find()) {
					states.add(state.group(1));
				}
				JiraServer.send(ex, 200, list("workItems", ids(project, states)));
			} else {
				JiraServer.send(ex, 404, JiraServer.errors("No such call: " + method + " " + path));
			}
		} catch (RuntimeException e) {
			JiraServer.send(ex, 400, JiraServer.errors("The request could not be read: " + e));
		} finally {
			ex.close();
		}
	}

	/** Applies the JSON patch operations to the work item's fields and relations. */
	private static void patch(JsonObject item, JsonArray operations) {
		for (JsonElement element : operations) {
			JsonObject operation = element.getAsJsonObject();
			String op = operation.get("op").getAsString();
			String path = operation.get("path").getAsString();
			JsonArray relations = item.getAsJsonArray("relations");
			if (path.startsWith("/fields/") && (op.equals("add") || op.equals("replace"))) {
				item.getAsJsonObject("fields").add(path.substring("/fields/".length()), operation.get("value"));
			} else if (path.equals("/relations/-") && op.equals("add")) {
				relations.add(operation.get("value"));
			} else if (path.startsWith("/relations/") && op.equals("remove")) {
				relations.remove(Integer.parseInt(path.substring("/relations/".length())));
			} else {
				throw new IllegalArgumentException("unknown operation " + operation);
			}
		}
	}

	/** The ids of the project's work items in one of the states (all of them when states is null). */
	private JsonArray ids(String project, List<String> states) {
		JsonArray ids = new JsonArray();
		for (JsonObject item : workItems.values()) {
			JsonObject fields = item.getAsJsonObject("fields");
			if (project.equals(fields.get("System.TeamProject").getAsString())
					&& (states == null || states.contains(fields.get("System.State").getAsString()))) {
				JsonObject id = new JsonObject();
				id.add("id", item.get("id"));
				ids.add(id);
			}
		}
		return ids;
	}

	private static JsonObject list(String name, JsonArray values) {
		JsonObject list = new JsonObject();
		list.addProperty("count", values.size());
		list.add(name, values);
		return list;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new LinkedHashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
					equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return values;
	}
}
