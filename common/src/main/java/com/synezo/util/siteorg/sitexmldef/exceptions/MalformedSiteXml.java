package com.synezo.util.siteorg.sitexmldef.exceptions;

/**
 * Checked exception thrown when a project file does not hold what its reader expects.
 */
public class MalformedSiteXml extends Exception {
	private static final long serialVersionUID = 1L;

	public MalformedSiteXml() {
		super();
	}

	public MalformedSiteXml(String message) {
		super(message);
	}
}
