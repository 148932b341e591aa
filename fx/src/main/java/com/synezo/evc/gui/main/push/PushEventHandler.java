package com.synezo.evc.gui.main.push;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synezo.jobs.PushMessageJob;
import com.synezo.server.web.push.PushClientMessages;
import com.synezo.server.web.push.PushMessages;
import com.synezo.utils.logs.AppLoggers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WriteCallback;

/**
 * Handles the push socket's frames: answers the listeners of the sign-in, opened-prototype and
 * ping requests, and shows the server's pushed messages through the push message job. Messages
 * are JSON objects whose "type" names a client request or a server push.
 */
public class PushEventHandler {

  private final List<Function<Boolean, Void>> loginListeners = new ArrayList<>();
  private final List<Function<Boolean, Void>> openedPrototypeListeners = new ArrayList<>();
  private final List<Function<Boolean, Void>> pingListeners = new ArrayList<>();
  private boolean open;
  private boolean stopped;

  public synchronized void addLoginListener(Function<Boolean, Void> listener) {
    loginListeners.add(listener);
  }

  public synchronized void addOpenedPrototypeListener(Function<Boolean, Void> listener) {
    openedPrototypeListeners.add(listener);
  }

  public synchronized void addPingListener(Function<Boolean, Void> listener) {
    pingListeners.add(listener);
  }

  public void onSocketOpen() {
    open = true;
    stopped = false;
  }

  /** A closed socket answers every waiting request with false. */
  public void onSocketClosed() {
    open = false;
    answer(loginListeners, false);
    answer(openedPrototypeListeners, false);
    answer(pingListeners, false);
  }

  public void onPong() {
    answer(pingListeners, true);
  }

  /**
   * A reply to a client request answers its listeners: true unless it carries an "error". A
   * server push with a "title" or "message" is shown by the push message job.
   */
  public void onMessage(String data) {
    if (stopped) {
      return;
    }
    JsonObject message = JsonParser.parseString(data).getAsJsonObject();
    String type = text(message, "type");
    if (type == null) {
      return;
    }
    boolean ok = !message.has("error") || message.get("error").isJsonNull();
    PushClientMessages reply = PushClientMessages.fromString(type);
    if (reply == PushClientMessages.LOGIN) {
      answer(loginListeners, ok);
      return;
    }
    if (reply == PushClientMessages.OPENED_PROTOTYPE) {
      answer(openedPrototypeListeners, ok);
      return;
    }
    PushMessages push = PushMessages.fromString(type);
    String title = text(message, "title");
    String body = text(message, "message");
    if (push != null && (title != null || body != null)) {
      PushMessageJob job = PushMessageJob.getInstance();
      job.setAction(push.name());
      job.setTitleAndMessage(title != null ? title : "", body != null ? body : "");
      job.scheduleNow();
    }
  }

  public void sendText(Session session, String text) {
    session.getRemote().sendString(text, WriteCallback.NOOP);
  }

  public void sendPing(Session session) {
    try {
      session.getRemote().sendPing(ByteBuffer.allocate(0));
    } catch (Exception e) {
      AppLoggers.prototyperLogger.info("could not send ping to server", e);
      answer(pingListeners, false);
    }
  }

  /** Stops the push connection: pushed messages are ignored from now on and the socket is closed. */
  public void stop() {
    stopped = true;
    if (open) {
      PushConnectionManager.getInstance().close();
    }
  }

  public boolean isOpen() {
    return open;
  }

  private void answer(List<Function<Boolean, Void>> listeners, boolean result) {
    List<Function<Boolean, Void>> waiting;
    synchronized (this) {
      waiting = new ArrayList<>(listeners);
      listeners.clear();
    }
    for (Function<Boolean, Void> listener : waiting) {
      listener.apply(result);
    }
  }

  private static String text(JsonObject message, String name) {
    JsonElement value = message.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
