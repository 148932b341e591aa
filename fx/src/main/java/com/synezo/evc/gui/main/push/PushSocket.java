/*
 * Wraps one Jetty WebSocket connection to the push endpoint and passes its events on to a
 * PushEventHandler. The constructor opens the connection and blocks until the attempt succeeds or
 * fails. onWebSocketConnect stores the Session it is given, and close or error clears it. Outgoing
 * text and pings go through the handler with the current session, and isOpen tells callers whether
 * the attempt produced a live session.
 */
package com.synezo.evc.gui.main.push;

import com.synezo.utils.logs.AppLoggers;

import java.net.URI;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import org.eclipse.jetty.client.HttpRequest;
import org.eclipse.jetty.client.HttpResponse;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.StatusCode;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.api.WebSocketPingPongListener;
import org.eclipse.jetty.websocket.api.WriteCallback;
import org.eclipse.jetty.websocket.client.JettyUpgradeListener;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class PushSocket implements WebSocketListener, WebSocketPingPongListener {

  /**
   * Set on connect and nulled on close or error; the send methods and isOpen read it into a local,
   * so a clear from another thread cannot change it between the check and the use.
   */
  private Session session = null;
  private PushEventHandler handler;

  /**
   * Starts the connect and waits on a latch that is released when the future completes, whether it
   * succeeded or not. A failed handshake is only logged and the constructor returns normally with
   * no session, so callers learn the outcome from isOpen. Errors such as a malformed URI come out
   * as RuntimeException.
   */
  public PushSocket(WebSocketClient client, String endpoint, PushEventHandler handler) {
    try {
      this.handler = handler;
      URI endpointURI = new URI(endpoint);
      CountDownLatch latch = new CountDownLatch(1);
      // The upgrade listener only logs the handshake request and response.
      client.connect(this, endpointURI, null, new JettyUpgradeListener()
      {
        @Override
        public void onHandshakeResponse(HttpRequest request, HttpResponse response)
        {
          AppLoggers.prototyperLogger.info("Request: " + request);
          AppLoggers.prototyperLogger.info("Response: " + response);
        }
      }).whenComplete((session, throwable) -> {
        if (throwable != null) {
          AppLoggers.prototyperLogger.error("Websocket connection failed", throwable);
        } else {
          AppLoggers.prototyperLogger.info("Websocket connection completed");
        }
        latch.countDown();
      });
      try {
        latch.await();
      } catch (InterruptedException ex) {}
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onWebSocketConnect(Session session) {
    AppLoggers.prototyperLogger.info("opening websocket");
    this.session = session;
    if (!this.session.isOpen()) {
      AppLoggers.prototyperLogger.error("Websocket session not opened");
    }
    // Lifts the text size limit and sets a zero idle timeout, which Jetty treats as no idle limit,
    // so long quiet periods do not drop the connection.
    session.setMaxTextMessageSize(Long.MAX_VALUE);
    session.setIdleTimeout(Duration.ZERO);
    handler.onSocketOpen();
  }

  @Override
  public void onWebSocketClose(int i, String s) {
    AppLoggers.prototyperLogger.info("closed websocket");
    handler.onSocketClosed();
    this.session = null;
  }

  @Override
  public void onWebSocketError(Throwable error) {
    AppLoggers.prototyperLogger.info("ERROR websocket");
    AppLoggers.prototyperLogger.info(error);
    error.printStackTrace();
    handler.onSocketClosed();
    // Closes any remaining session and then forgets it, so isOpen returns false after an error.
    if(session != null) session.close();
    session = null;
  }

  @Override
  public void onWebSocketText(String data) {
    // Failures while handling a message are logged and swallowed, so one bad message does not
    // escape the listener.
    try{
      handler.onMessage(data);
    }catch(Exception e) {
      AppLoggers.prototyperLogger.info("message from websocket gone awry");
    }
  }

  @Override
  public void onWebSocketPing(ByteBuffer buffer) {
    try {
      this.session.getRemote().sendPong(buffer);
    }catch(Exception ex) {
      AppLoggers.prototyperLogger.info("could not send pong to server", ex);
    }
  }

  @Override
  public void onWebSocketBinary(byte[] bytes, int i, int i1) {
    AppLoggers.prototyperLogger.info("Handle byte buffer");
  }

  @Override
  public void onWebSocketPong(ByteBuffer byteBuffer) {
    System.out.println("PONG");
    handler.onPong();
  }

  public void sendText(String text) {
    Session current = session;
    if(current == null) return;
    if(!current.isOpen()) return;
    handler.sendText(current, text);
  }

  public void sendPing() {
    Session current = session;
    if(current == null) return;
    if(!current.isOpen()) return;
    System.out.println("PING");
    handler.sendPing(current);
  }

  /**
   * Sends a normal close frame when a session exists. A non-null callback gets true if writing the
   * frame fails and false if it succeeds; with no session the callback is never called.
   */
  public void close(Function<Boolean, Void> callback) {
    AppLoggers.prototyperLogger.info("closing websocket from client");
    if(session != null)  {
      try {
        session.close(StatusCode.NORMAL, "client close", new WriteCallback() {
          @Override
          public void writeFailed(Throwable x) {
            AppLoggers.prototyperLogger.error("closed websocket frame - failed", x);
            if(callback != null) {
              callback.apply(true);
            }
          }

          @Override
          public void writeSuccess() {
            AppLoggers.prototyperLogger.info("closed websocket frame - success");
            if(callback != null) {
              callback.apply(false);
            }
          }
        });
      }catch (Exception e){}
    }
  }

  public PushEventHandler getHandler() {
    return handler;
  }

  /**
   * True only while a session is stored and Jetty reports it open.
   */
  public boolean isOpen() {
    Session current = session;
    if(current == null) return false;
    if(!current.isOpen()) return false;
    return true;
  }

}
