package com.synezo.util.siteorg.sitexmldef.exceptions;

/**
 * Unchecked, as the translators use it: they catch it around any reading or writing step
 * (bodies that declare nothing), and declare it where they pass it on. Every constructor only
 * forwards to the superclass.
 */
public class SiteXmlSchemaException extends RuntimeException {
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
