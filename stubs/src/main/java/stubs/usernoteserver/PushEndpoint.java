package stubs.usernoteserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.api.WriteCallback;

/**
 * Stand-in for the sharing server's push endpoint ("pushendpoint/{token}"), one per websocket the
 * client opens with the push token its sign-in handed out. Its sign-in message ({"type":"LOGIN"}
 * with the user's and the account's ids) is answered with {"type":"LOGIN"}, or with an "error"
 * when the ids are not those of the token's user and of an account it works in; the other messages need no answer. Pings are
 * answered by the websocket server.
 */
public class PushEndpoint extends WebSocketAdapter {

	private final UsernoteServer.User user;
	private final UsernoteServer server;

	PushEndpoint(UsernoteServer.User user, UsernoteServer server) {
		this.user = user;
		this.server = server;
	}

	@Override
	public void onWebSocketText(String text) {
		JsonObject message = JsonParser.parseString(text).getAsJsonObject();
		if ("LOGIN".equals(message.get("type").getAsString())) {
			JsonObject reply = new JsonObject();
			reply.addProperty("type", "LOGIN");
			if (message.get("userId").getAsLong() != user.id || !server.worksIn(user, message.get("accountId").getAsLong())) {
				reply.addProperty("error", "The sign-in is not the push token's user.");
			}
			getRemote().sendString(reply.toString(), WriteCallback.NOOP);
		}
	}
}
