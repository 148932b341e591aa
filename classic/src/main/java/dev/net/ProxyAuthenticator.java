/*
 * Answers authentication requests only when their requestor type is PROXY, using the user and
 * password of the HttpProxy it was given; any other request gets null.
 */
package dev.net;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers proxy authentication requests with the user and password of the proxy settings.
 */
class ProxyAuthenticator extends Authenticator {

    private final HttpProxy proxy;

    ProxyAuthenticator(final HttpProxy proxy) {
        super();
        this.proxy = proxy;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        if (getRequestorType() != Authenticator.RequestorType.PROXY) {
            return null;
        }
        String password = proxy.getPassword();
        // PasswordAuthentication takes a char array, so a null password is sent as an empty one.
        return new PasswordAuthentication(proxy.getUser(), password == null ? new char[0] : password.toCharArray());
    }
}
