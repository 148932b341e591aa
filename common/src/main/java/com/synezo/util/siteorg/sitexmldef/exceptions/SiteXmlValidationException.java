/*
 * Checked exception with no members beyond its four constructors, each of which passes an optional
 * message and cause straight to Exception, so catching code reads both through Exception.
 */
package com.synezo.util.siteorg.sitexmldef.exceptions;

public class SiteXmlValidationException extends Exception {

	// ===================================
	// Constructor
	// ===================================

	public SiteXmlValidationException() {
		super();
	}

	public SiteXmlValidationException(String message) {
		super(message);
	}

	public SiteXmlValidationException(Throwable cause) {
		super(cause);
	}

	public SiteXmlValidationException(String message, Throwable cause) {
		super(message, cause);
	}

}
