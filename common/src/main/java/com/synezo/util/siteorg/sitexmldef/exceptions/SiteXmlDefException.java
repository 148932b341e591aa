/*
 * Checked exception with no state of its own. Each of its four constructors passes its optional
 * message and cause unchanged to Exception, so any method that throws it must declare it.
 */
package com.synezo.util.siteorg.sitexmldef.exceptions;

public class SiteXmlDefException extends Exception {
	private static final long serialVersionUID = 4693127535700030364L;

	// ===================================
	// Constructor
	// ===================================

	public SiteXmlDefException() {
		super();
	}

	public SiteXmlDefException(String message) {
		super(message);
	}

	public SiteXmlDefException(String message, Throwable cause) {
		super(message, cause);
	}

	public SiteXmlDefException(Throwable cause) {
		super(cause);
	}

}
