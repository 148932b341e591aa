/*
 * Base class for the update actions, sharing a reachability probe for the update server and the
 * feedback for the not-connected case. isUpdateServerReachable first needs the UserNote connection
 * to be up. It then builds an HTTP client from the proxy preferences and sends a HEAD request to
 * the URL_UPDATES address, treating only a 200 reply as reachable. getFeedback maps NOT_CONNECTED
 * to a connection-error dialog that links to the proxy settings.
 */
package com.synezo.updates.actions;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BlowFish;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.preferences.OpenSettingsAction;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.server.model.ErrorConstants;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;

public abstract class UpdateAction extends ParameterizedAction {
	
	/**
	 * Shared status built from the incompatible onsite server error code; CheckUpdatesAction
	 * returns it and matches it in getFeedback.
	 */
	public static final ActionStatus incompatibleServerStatus = new ActionStatus(ErrorConstants.ERROR_ONSITE_SERVER_INCOMPATIBLE.getErrorCode());
	
	protected boolean isUpdateServerReachable() {
		if (!UserNoteManager.getInstance().getConnectionStatusController().isConnected()) {
			return false;
		}
		// Starts true and is cleared by any failure once the client exists; those paths all pass
		// through the finally block that closes the client.
		boolean ret = true;
		
		String url = Preferences2.get( String.class, PreferenceKeyType.URL_UPDATES);
		String host;
		int port;
		String user;
		String password;
		boolean socksProtocol;
		if (Preferences2.get( Boolean.class, PreferenceKeyType.ENABLE_PROXY_CONFIGURATION)) {
			host = Preferences2.get( String.class, PreferenceKeyType.PROXY_CONFIGURATION_HOST);
			// An empty host is passed as null, the same value used when no proxy is configured.
			if (host == null || host.isEmpty()) {
				host = null;
			}
			try {
				// A missing or non-numeric port falls back to 0, as in the no-proxy case.
				port = Integer.parseInt(Preferences2.get( String.class, PreferenceKeyType.PROXY_CONFIGURATION_PORT));
			} catch (Exception e) {
				port = 0;
			}
			if (Preferences2.get( Boolean.class, PreferenceKeyType.ENABLE_REQUIRES_AUTHENTICATION_PROXY)) {
				user = Preferences2.get( String.class, PreferenceKeyType.PROXY_USER);
				BlowFish cipher = new BlowFish(BlowFish.getBlowK());
				// The proxy password preference is stored encrypted and is decrypted here before
				// being handed to the client.
				password = cipher.decrypt(Preferences2.get( String.class, PreferenceKeyType.PROXY_PASSWORD));
			} else {
				user = null;
				password = null;
			}
			// SOCKS is selected only when the protocol preference is exactly "SOCKS"; any other
			// value passes false.
			socksProtocol = (Preferences2.get( String.class, PreferenceKeyType.PROXY_CONFIGURATION_PROTOCOL).equals("SOCKS"))? true : false;
		} else {
			host = null;
			port = 0;
			user = null;
			password = null;
			socksProtocol = false;
		}
		
		// check if host is available
		List<Object> prepareList = UsernoteClient.createClient(host, port, user, password, socksProtocol);
		
		// createClient supplies the context at index 0 and the client at index 1; a null list
		// means no client was made.
		if (prepareList == null) {
			return false;
		}
		
		HttpClientContext context = (HttpClientContext) prepareList.get(0);
		CloseableHttpClient httpclient = (CloseableHttpClient) prepareList.get(1);
		HttpHead httpHead = null;
		try
		{
			httpHead = new HttpHead(url);
			
			HttpResponse httpResponse = null;
			try
			{
				// Connect and connection-request timeouts are 5000 ms; a socket timeout of 0 sets
				// no read timeout in Apache HttpClient.
				httpHead.setConfig(RequestConfig.custom().setSocketTimeout(0).setConnectTimeout(5000).setConnectionRequestTimeout(5000).setCookieSpec(CookieSpecs.NETSCAPE).build());
				// The context from createClient is used for the request only when it is present.
				if (context != null) {
					httpResponse = httpclient.execute(httpHead, context);
				} else {
					httpResponse = httpclient.execute(httpHead);
				}
			}
			catch (IOException e)
			{
				ret = false;
			}
			// Any status other than 200 counts as unreachable; for example, a 404 or 503 reply
			// gives false.
			if (httpResponse == null 
					|| (httpResponse != null && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)) {
				ret = false;
			}
		} catch (Exception e1) {
				ret = false;
		} finally {
			try {
				if (httpclient != null) {
					httpclient.close();
				}
			} catch (IOException e2) {
				// a failed close does not change the result
			}

		}
					
		return ret;
	}
	
	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		// Passes an OpenSettingsAction for the proxy section, along with the configure-proxy and
		// cancel texts, so the dialog can lead the user to the proxy settings.
		if (status.matches(ActionStatus.NOT_CONNECTED)) {
			
			String title =Messages.getMessage("UserInfoWarning.title"); 
			String message = Messages.getMessage("UserInfoWarning.description");
			String details = Messages.getMessage("UsernoteErrorDialogPane.configureProxy");
			String close = Messages.getMessage("GenericButton.CANCEL");
			
			 OpenSettingsAction action = new OpenSettingsAction(PaneSettings.SettingsSection.PROXY);
			 
			return new MessageConfig(MessageDialogType.CONNECTION_ERROR, 
					title, 
					message, 
					action, 
					details, 
					null,
					close,
					null);
		}
		return super.getFeedback(status);
	}
	
}
