/*
 * Checked exception that adds nothing to Exception. Its constructors only forward a message, a
 * cause or both, and it carries a fixed serialVersionUID.
 */
package com.synezo.util.siteorg.sitexmldef.exceptions;

public class SiteXmlDefinitionException extends Exception {
	private static final long serialVersionUID = -2141116499369561649L;

	public SiteXmlDefinitionException() {
		super();
	}

	public SiteXmlDefinitionException(String message) {
		super(message);
	}

	public SiteXmlDefinitionException(Throwable cause) {
		super(cause);
	}

	public SiteXmlDefinitionException(String message, Throwable cause) {
		super(message, cause);
	}

}
