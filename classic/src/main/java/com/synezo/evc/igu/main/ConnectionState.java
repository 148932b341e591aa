package com.synezo.evc.igu.main;

import com.synezo.usernote.UsernoteSession;

/**
 * Connection of the program to the sharing server.
 */
public class ConnectionState {

	/**
	 * @return true while the sharing server's session is not connected
	 */
	public boolean isOffline() {
		return !UsernoteSession.getInstance().isConnected();
	}

	/**
	 * @return true while the sharing server's session is connected
	 */
	public boolean current() {
		return !isOffline();
	}
}
