package com.synezo.util.siteorg.sitexmldef.exceptions;

/**
 * Unchecked: the translators catch and rethrow it around reads that declare no exception (jdom
 * lookups, the model's lookups); every constructor only forwards to RuntimeException.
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
