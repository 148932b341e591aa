/*
 * Keeps the last charset name the detector notified and turns it into a Charset, or the platform
 * default when none arrived.
 */
package com.synezo.evc.operations.utils.encoding;

import java.nio.charset.Charset;

import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class CharsetObserver implements nsICharsetDetectionObserver {

	String charsetName = "";

	@Override
	public void Notify(String charset) {
		charsetName = charset;
	}

	public Charset getCharset() {
		if(charsetName != null && !charsetName.equals(""))
			return Charset.forName(charsetName);
		else
			return Charset.defaultCharset();
	}

}
