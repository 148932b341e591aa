package stubs.trackers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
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
public class AzureBoardsServer extends TrackerServer {

	private static final Pattern STATE = Pattern.compile("\\[System\\.State\\]\\s*=\\s*'([^']*)'");

	/** The work items kept, by id, each as {@code {"id", "fields", "relations"}}, in the order made. */
	private final Map<String, JsonObject> workItems = new LinkedHashMap<>();

	private AzureBoardsServer(int port, String user, String token) throws IOException {
		super(port, user, token);
	}

	/** Starts a server on the loopback address (port 0: a free one) for the account user with its token. */
	public static AzureBoardsServer start(int port, String user, String token) throws IOException {
		AzureBoardsServer s = new AzureBoardsServer(port, user, token);
		s.server.start();
		return s;
	}

	/** The work items kept, by id (live: a change made here is what later reads answer). */
	public synchronized Map<String, JsonObject> getWorkItems() {
		return workItems;
	}

	public static void main(String[] args) throws IOException {
		AzureBoardsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, "ana", "secret");
		System.out.println("Azure Boards stand-in (user ana, token secret) listening at " + s.getURL());
	}

	@Override
	void refuse(HttpExchange ex) throws IOException {
		send(ex, 401, null);
	}

	@Override
	void answer(HttpExchange ex, String method, String path, String body) throws IOException {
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
			send(ex, 200, connection);
		} else if (method.equals("GET") && api.equals("/_apis/wit/workItemTypes") && project != null) {
			JsonArray types = new JsonArray();
			for (String name : new String[] { "Epic", "Feature", "Task" }) {
				JsonObject type = new JsonObject();
				type.addProperty("name", name);
				types.add(type);
			}
			send(ex, 200, list("value", types));
		} else if (method.equals("GET") && api.equals("/_apis/wit/workitems")) {
			JsonArray found = new JsonArray();
			for (String id : query.getOrDefault("ids", "").split(",")) {
				if (!workItems.containsKey(id)) {
					JsonObject missing = new JsonObject();
					missing.addProperty("message", "No work item " + id + ".");
					missing.addProperty("typeKey", "NoSuchWorkItem");
					send(ex, 404, missing);
					return;
				}
				found.add(workItems.get(id));
			}
			send(ex, 200, list("value", found));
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
			send(ex, 200, item);
		} else if (method.equals("PATCH") && api.startsWith("/_apis/wit/workitems/")) {
			JsonObject item = workItems.get(api.substring("/_apis/wit/workitems/".length()));
			if (item == null) {
				send(ex, 404, errors("No such work item."));
				return;
			}
			patch(item, JsonParser.parseString(body).getAsJsonArray());
			send(ex, 200, item);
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
			send(ex, 200, list("value", folders));
		} else if (method.equals("GET") && api.equals("/_apis/wit/wiql/all") && project != null) {
			send(ex, 200, list("workItems", ids(project, null)));
		} else if (method.equals("POST") && api.equals("/_apis/wit/wiql") && project != null) {
			Matcher state = STATE.matcher(JsonParser.parseString(body).getAsJsonObject().get("query").getAsString());
			List<String> states = new ArrayList<>();
			while (state.find()) {
				states.add(state.group(1));
			}
			send(ex, 200, list("workItems", ids(project, states)));
		} else {
			send(ex, 404, errors("No such call: " + method + " " + path));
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
}
