/*
 * Keeps one push connection to the server over a WebSocket and sends the client's messages along
 * it. getWebSocketClient builds a Jetty HTTP client on first use, behind a proxy if settings are
 * given, and puts a WebSocket client on top of it. connect opens a PushSocket on an endpoint taken
 * from preferences, sends a login and blocks until the PushEventHandler reports the result,
 * updating the shared connection status as it goes. The send methods build small JSON messages
 * tagged with a PushClientMessages type, and replies reach callers through listeners registered on
 * the same handler. updateProxySettings tears the clients down so they are rebuilt with the new
 * proxy.
 */
package com.synezo.evc.gui.main.push;

import com.google.gson.JsonObject;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.net.ProxySettings;
import com.synezo.preferences.Preferences2;
import com.synezo.server.web.push.PushClientMessages;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.ConnectionStatusController;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.utils.logs.TimeLogController;
import com.synezo.utils.logs.AppLoggers;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;


import org.eclipse.jetty.client.HttpClient;
import org.eclipse.jetty.client.HttpProxy;
import org.eclipse.jetty.client.ProxyConfiguration;
import org.eclipse.jetty.client.Socks4Proxy;
import org.eclipse.jetty.client.dynamic.HttpClientTransportDynamic;
import org.eclipse.jetty.client.util.BasicAuthentication;
import org.eclipse.jetty.http.HttpField;
import org.eclipse.jetty.io.ClientConnector;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.client.WebSocketClient;

public class PushConnectionManager {

  /**
   * Shared instance, created by getInstance the first time it is asked for.
   */
  private static PushConnectionManager instance;
  /**
   * Time in milliseconds of the last ping that got an answer; it is static, so every instance
   * shares it, and 0 makes the next ping go to the server.
   */
  private static Long lastPingTime;

  /**
   * Current connection; connect replaces it each time and every send method uses it.
   */
  private PushSocket socket;
  /**
   * Receives all socket events and holds the login, prototype and ping listeners that the send
   * methods register.
   */
  private PushEventHandler handler = new PushEventHandler();
  /**
   * Proxy to apply when the clients are built; null leaves the HTTP client without a proxy.
   */
  private ProxySettings proxySettings;
  private HttpClient httpClient;
  private ClientConnector connector;
  private HttpClientTransportDynamic transport;
  private WebSocketClient webSocketClient;

  public static PushConnectionManager getInstance() {
    if (instance == null) {
      instance = new PushConnectionManager();
    }
    return instance;
  }

  /**
   * Resets the shared ping time, so the first ping after an instance is created always reaches the
   * server.
   */
  public PushConnectionManager() {
    lastPingTime = 0L;
  }


  /**
   * Builds the stack from the bottom up: a connector with a TLS context, a dynamic transport on
   * it, an HTTP client with a 3000 ms connect timeout and the version string as User-Agent, then
   * the WebSocket client. The proxy is applied here, after the HTTP client exists, because
   * applyProxySettings does nothing while httpClient is null.
   */
  private void initClients() throws Exception {
    SslContextFactory.Client sslContextFactory = new SslContextFactory.Client();

    connector = new ClientConnector();
    connector.setSslContextFactory(sslContextFactory);

    transport = new HttpClientTransportDynamic(connector);
    httpClient = new HttpClient(transport);
    httpClient.setConnectTimeout(3000);
    httpClient.setUserAgentField(new HttpField("User-Agent", ApplicationLifeCycle.getVersionString()));

    applyProxySettings(proxySettings);
    webSocketClient = new WebSocketClient(httpClient);
    webSocketClient.start();
  }

  /**
   * Stops the clients, ignoring any stop failure, and always nulls all four fields so the next
   * getWebSocketClient rebuilds them.
   */
  private void stopClients() {
    if (webSocketClient != null) {
      try {
        webSocketClient.stop();
        httpClient.stop();
        connector.stop();
        transport.stop();
      } catch (Exception e) {}
    }
    webSocketClient = null;
    httpClient = null;
    connector = null;
    transport = null;
  }

  /**
   * First clears the stored credentials and cached auth results and removes every existing proxy,
   * so turning the proxy off or changing the host leaves nothing behind. Returns at once when
   * either the client or the settings are null.
   */
  private void applyProxySettings(ProxySettings settings) {
    if (httpClient == null || settings == null) return;
    httpClient.getAuthenticationStore().clearAuthenticationResults();
    httpClient.getAuthenticationStore().clearAuthentications();
    // Removes from a copy of the proxy list, because removing from the list being iterated would
    // fail.
    List<ProxyConfiguration.Proxy> proxies = new ArrayList<>();
    proxies.addAll(httpClient.getProxyConfiguration().getProxies());
    for (ProxyConfiguration.Proxy proxy : proxies) {
      httpClient.getProxyConfiguration().removeProxy(proxy);
    }
    if (settings.isProxyEnabled()) {
      // Host, port, user and password come from the settings object, but whether to authenticate
      // and which proxy type to use are read from preferences.
      if (isAuthenticationRequired()) {
        URI realmURI = URI.create("http://" + settings.getProxyHost() + ":" + settings.getProxyPort());
        httpClient.getAuthenticationStore().addAuthentication(
            new BasicAuthentication(realmURI, "<<ANY_REALM>>",
                settings.getProxyUser(), settings.getProxyPassword())
        );
      }
      ProxyConfiguration.Proxy proxy;
      if (isSocks()) {
        proxy = new Socks4Proxy(settings.getProxyHost(),
            Integer.valueOf(settings.getProxyPort()));
      } else {
        proxy = new HttpProxy(settings.getProxyHost(),
            Integer.valueOf(settings.getProxyPort()));
      }
      httpClient.getProxyConfiguration().addProxy(proxy);
    }
  }

  /** The saved proxy settings ask for the proxy's user and password. */
  private static boolean isAuthenticationRequired() {
    return Boolean.TRUE.equals(Preferences2.get(Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY));
  }

  /** The saved proxy protocol is SOCKS, as UpdateAction reads it. */
  private static boolean isSocks() {
    return "SOCKS".equalsIgnoreCase(Preferences2.get(String.class, PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL));
  }

  /**
   * Builds the clients on first use or after stopClients; a build failure passes to the caller.
   */
  private WebSocketClient getWebSocketClient() throws Exception {
    try {
      if (webSocketClient == null) {
        initClients();
      }
    } catch (Exception e) {
      throw e;
    }
    return webSocketClient;
  }

  /**
   * Blocks the calling thread through the handshake and the login. The PushSocket constructor
   * waits for the connect attempt; if the session is open, the status moves to LOGGING, the login
   * is sent, and the latch holds until the login listener sets CONNECTED or DISCONNECTED. The
   * result comes from the status controller, so a refused login returns false even though
   * connected was set.
   */
  public boolean connect() {
    boolean connected = false;
    try {
      long t0 = System.currentTimeMillis();
      UserNoteManager.getInstance().getConnectionStatusController().setStatus(ConnectionStatusController.SocketConnectionStatus.CONNECTING);
      socket = new PushSocket(
          getWebSocketClient(),
          buildEndpointUrl(),
          handler
      );
      if(socket != null && socket.isOpen()) {
        UserNoteManager.getInstance().getConnectionStatusController().setStatus(ConnectionStatusController.SocketConnectionStatus.LOGGING);
        TimeLogController.getInstance().logElapsed("-- SOCKET CREATE", t0);
        long ts = System.currentTimeMillis();
        CountDownLatch latch = new CountDownLatch(1);
        sendLogin( completed -> {
          TimeLogController.getInstance().logElapsed("-- SOCKET SIGN IN", ts);
          UserNoteManager.getInstance().getConnectionStatusController().setStatus(completed ?
                  ConnectionStatusController.SocketConnectionStatus.CONNECTED
                  : ConnectionStatusController.SocketConnectionStatus.DISCONNECTED);
          latch.countDown();
          return null;
        });
        try {
          latch.await();
        } catch (InterruptedException ex) {}
        // Records that the login callback has already set the status, so the finally block leaves
        // it alone.
        connected = true;
      }
    } catch (Exception e) {
      AppLoggers.prototyperLogger.error("Websocket connect crashed", e);
    }finally {
      // Any path that never got to the login, such as a socket that did not open or an exception,
      // ends as DISCONNECTED.
      if(!connected)
        UserNoteManager.getInstance().getConnectionStatusController().setStatus(ConnectionStatusController.SocketConnectionStatus.DISCONNECTED);
    }
    return UserNoteManager.getInstance().getConnectionStatusController().isConnected();
  }

  private String buildEndpointUrl() {
    String serverUrl = Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER);
    if(UserNoteManager.getInstance().getConnectionStatusController().isUsingCloudServer())
      serverUrl = "https://cloud.push.example/usernotas/";
    String wsEndpoint = serverUrl.replace("http", "ws");
    wsEndpoint = wsEndpoint.endsWith("/") ? wsEndpoint : wsEndpoint + "/";
    wsEndpoint += "pushendpoint/" + UserSession.getInstance().getDisplayName();
    return wsEndpoint;
  }

  /**
   * Sends a LOGIN message with the user, account, installation, version, process id and
   * account-info time. When the socket is missing or closed, the callback gets false at once, so a
   * caller waiting on it is released.
   */
  public void sendLogin(Function<Boolean, Void> onLoginFinished) {
    if(socket != null && socket.isOpen()) {
      JsonObject o = new JsonObject();
      o.addProperty("type", PushClientMessages.LOGIN.toString());
      o.addProperty("userId", UserSession.getInstance().getUser().getId());
      o.addProperty("accountId", TeamworkManager.getInstance().getAccount().getId());
      o.addProperty("installId", Application.instance.getProtectionSupport().getInstallationId());
      o.addProperty("version", Application.getVersion().toString());
      o.addProperty("pid", Application.getProcessId());
      o.addProperty("timestamp", TeamworkManager.getInstance().getAccountInfoTime());
      // Registers the listener before sending, so the reply cannot arrive before anything is
      // listening for it.
      handler.addLoginListener(onLoginFinished);
      socket.sendText(o.toString());
    }else{
      onLoginFinished.apply(false);
    }
  }

  /**
   * Unlike sendLogin, this checks only that a socket exists; PushSocket.sendText quietly drops the
   * text when its session is null or closed.
   */
  public void sendOpenedPrototype(Long idTabPrototype, Function<Boolean, Void> onOpenPrototypeFinished) {
    if(socket != null) {
      JsonObject o = new JsonObject();
      o.addProperty("type", PushClientMessages.OPENED_PROTOTYPE.toString());
      o.addProperty("prototypeId", idTabPrototype);
      handler.addOpenedPrototypeListener(onOpenPrototypeFinished);
      socket.sendText(o.toString());
    }else{
      onOpenPrototypeFinished.apply(false);
    }
  }

  /**
   * Tells the server a prototype tab was closed and waits for no reply; with no socket nothing is
   * sent.
   */
  public void sendClosedPrototype(Long idTabPrototype) {
    if(socket != null) {
      JsonObject o = new JsonObject();
      o.addProperty("type", PushClientMessages.CLOSED_PROTOTYPE.toString());
      o.addProperty("prototypeId", idTabPrototype);
      socket.sendText(o.toString());
    }
  }

  public void requestMacroFetch() {
    if(socket == null) return;
    JsonObject o = new JsonObject();
    o.addProperty("type", PushClientMessages.REQUEST_MACROFETCH.toString());
    socket.sendText(o.toString());
  }

  /**
   * Does nothing when there is no socket, so the callback is never called in that case.
   */
  public void closeSocket(Function<Boolean, Void> cb) {
    if(socket != null) {
      socket.close(cb);
    }
  }

  public void close() {
    closeSocket(null);
  }

  public PushEventHandler getHandler() {
    return handler;
  }

  /**
   * Stores the settings and stops the clients. If a socket exists, it is closed and the clients
   * are rebuilt right away; otherwise they are built with these settings on the next connect.
   */
  public void updateProxySettings(ProxySettings settings) {
    this.proxySettings = settings;
    stopClients();
    // drop the current session and rebuild the clients with the new proxy
    if (socket != null) {
      socket.close(null);
      try {
        initClients();
      }catch (Exception e){
        stopClients();
        AppLoggers.prototyperLogger.error("Websocket client rebuild failed", e);
      }
    }
  }

  /**
   * Sends a real ping at most once every two minutes. For example, if the last answered ping was
   * 90 s ago, delta is 90 and the method returns true with no traffic; at 130 s a ping is sent,
   * the call waits up to 3 s for the handler, and an answer makes t0 the new ping time. Returns
   * false when there is no socket.
   */
  public boolean ping() {
    Long t0 = System.currentTimeMillis();
    if(socket == null) return false;
    boolean res = false;
    Long delta = (t0 - lastPingTime)/1000;
    // a ping within the last two minutes counts as alive
    if(delta <= 120L) return true;
    CountDownLatch latch = new CountDownLatch(1);
    // Only a true report releases the latch; a false one leaves it to time out after 3 s.
    handler.addPingListener((alive) -> {
      if(alive) {
        latch.countDown();
      }
      return null;
    });
    try{
      socket.sendPing();
      res = latch.await(3L, TimeUnit.SECONDS);
      if(res) lastPingTime = t0;
      System.out.println( (System.currentTimeMillis() - t0) + "ms" );
    }catch (InterruptedException e){
      System.out.println("ERROR PING");
    }
    return res;
  }
}
