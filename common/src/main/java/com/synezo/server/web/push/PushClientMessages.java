/*
 * Lists the push client message kinds and finds one by its name, ignoring case.
 */
package com.synezo.server.web.push;

public enum PushClientMessages {
	LOGIN, OPENED_PROTOTYPE, CLOSED_PROTOTYPE, REQUEST_MACROFETCH;

	static public PushClientMessages fromString(String type) {
		PushClientMessages push = null;
		for (PushClientMessages current : PushClientMessages.values()) {
			// Both sides are lowercased, so "Login" gives LOGIN; if nothing matches, the result
			// stays null.
			if (current.name().toLowerCase().equals(type.toLowerCase())) {
				push = current;
				break;
			}
		}
		return push;
	}

}
