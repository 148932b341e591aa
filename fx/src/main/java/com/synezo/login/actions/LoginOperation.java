/*
 * Checks that the sharing server answers with the settings passed to setParameters, which must be
 * called before run because run reads params. A missing server URL gives INVALID. A 407 reply
 * gives PROXY_ERROR. Any other reply code, redirects and server errors included, gives OK. A
 * failure gives PROXY_ERROR when the proxy is on and CONNECTION_ERROR otherwise.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Checks that the sharing server answers with the connection settings given as parameters: the
 * server URL and, when enabled, the proxy (protocol, host, port and its user and password).
 */
public class LoginOperation extends ParameterizedAction {

    /**
     * In milliseconds, so connecting and reading may each take up to ten seconds.
     */
    private static final int TIMEOUT = 10000;

    public void setParameters(OperationParameters parameters) {
        this.params = parameters;
    }

    @Override
    public ActionStatus run() {
        String server = params.get(String.class, ParameterKeyType.LOGIN_SERVER_URL.name());
        if (server == null || server.isEmpty()) {
            return ActionStatus.INVALID;
        }
        Proxy proxy = Proxy.NO_PROXY;
        // Boolean.TRUE.equals counts a missing flag as false, so no proxy is used.
        boolean proxyEnabled = Boolean.TRUE.equals(params.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_PROXY.name()));
        try {
            if (proxyEnabled) {
                String protocol = params.get(String.class, ParameterKeyType.PROXY_PROTOCOL.name());
                // A protocol starting with "socks" in any case gives a SOCKS proxy; anything else,
                // null included, gives HTTP. A port such as " 8080 " is trimmed to 8080. A missing
                // or non-numeric port throws at runtime, and the catch below turns that into
                // PROXY_ERROR.
                proxy = new Proxy(protocol != null && protocol.toUpperCase().startsWith("SOCKS") ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                        new InetSocketAddress(params.get(String.class, ParameterKeyType.PROXY_HOST.name()),
                                Integer.parseInt(params.get(String.class, ParameterKeyType.PROXY_PORT.name()).trim())));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection(proxy);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A redirect (to the server's sign-in page) is an answer too.
            connection.setInstanceFollowRedirects(false);
            // The proxy credentials are sent only when both the proxy and authentication flags are
            // set.
            if (proxyEnabled && Boolean.TRUE.equals(params.get(Boolean.class, ParameterKeyType.LOGIN_ENABLE_AUTHENTICATION.name()))) {
                String credentials = params.get(String.class, ParameterKeyType.USER.name()) + ":"
                        + params.get(String.class, ParameterKeyType.PASSWORD.name());
                connection.setRequestProperty("Proxy-Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // 407 means the proxy refused the request or its credentials.
            if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
                return ActionStatus.PROXY_ERROR;
            }
            return ActionStatus.OK;
        } catch (IOException | RuntimeException e) {
            // The sign-in dialog marks the proxy host field on PROXY_ERROR and the server URL
            // field otherwise.
            return proxyEnabled ? ActionStatus.PROXY_ERROR : ActionStatus.CONNECTION_ERROR;
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
