package com.synezo.login;

import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.usernote.UserSession;

/**
 * The user's session with the sharing server: whether the user is signed in, whether it runs
 * offline and whether the server is an on-site one rather than the cloud server.
 */
public class LoginSession {

	/** The cloud server's address, the server setting unless an on-site server is chosen. */
	public static final String CLOUD_SERVER_URL = "https://cloud.vendor.example/notes/";

	/**
	 * True while the session runs without the sharing server (a licence opened offline at the
	 * start); the licence jobs then leave the application running.
	 */
	public static boolean offline;

	/**
	 * True when the server setting names another server than the cloud one.
	 */
	public static boolean isOnSite() {
		String server = Preferences2.get(String.class, PreferenceKeyType.SYNEZO_SERVER);
		return server != null && !server.isEmpty() && !server.equals(CLOUD_SERVER_URL);
	}

	public static boolean isOffline() {
		return offline;
	}

	public static boolean isLoggedIn() {
		return UserSession.getInstance().isSignedIn();
	}
}
