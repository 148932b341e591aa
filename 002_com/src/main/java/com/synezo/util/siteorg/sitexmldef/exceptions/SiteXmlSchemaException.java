package com.synezo.util.siteorg.sitexmldef.exceptions;

/**
 * Checked exception; every constructor only forwards to Exception.
 */
public class SiteXmlSchemaException extends Exception {
	public SiteXmlSchemaException() {
		super();
	}

	public SiteXmlSchemaException(String message) {
		super(message);
	}

	public SiteXmlSchemaException(String message, Throwable cause) {
		super(message, cause);
	}

	public SiteXmlSchemaException(Throwable cause) {
		super(cause);
	}

}
