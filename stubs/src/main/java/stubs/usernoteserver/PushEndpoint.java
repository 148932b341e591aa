package stubs.usernoteserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.api.WriteCallback;

/**
 * Stand-in for the sharing server's push endpoint ("pushendpoint/{token}"), one per websocket the
 * client opens with the push token its sign-in handed out. Its sign-in message ({"type":"LOGIN"}
 * with the user's and the account's ids) is answered with {"type":"LOGIN"}, or with an "error"
 * when the ids are not those of the token's user; the other messages need no answer. Pings are
 * answered by the websocket server.
 */
public class PushEndpoint extends WebSocketAdapter {

	private final UsernoteServer.User user;

	PushEndpoint(UsernoteServer.User user) {
		this.user = user;
	}

	@Override
	public void onWebSocketText(String text) {
		JsonObject message = JsonParser.parseString(text).getAsJsonObject();
		if ("LOGIN".equals(message.get("type").getAsString())) {
			JsonObject reply = new JsonObject();
			reply.addProperty("type", "LOGIN");
			if (message.get("userId").getAsLong() != user.id || message.get("accountId").getAsLong() != user.accountId) {
				reply.addProperty("error", "The sign-in is not the push token's user.");
			}
			getRemote().sendString(reply.toString(), WriteCallback.NOOP);
		}
	}
}
