/*
 * Checked exception that only forwards an optional message and cause to Exception, with no fields
 * or methods of its own.
 */
package com.synezo.util.siteorg.sitexmldef.exceptions;

public class SiteXmlFormatException extends Exception {

	public SiteXmlFormatException() {
		super();
	}

	public SiteXmlFormatException(String message) {
		super(message);
	}

	public SiteXmlFormatException(Throwable cause) {
		super(cause);
	}

	public SiteXmlFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
