/*
 * NanoHTTPD response fixed at status OK and type text/html with an empty, zero-length body. The
 * HTML text and a parameter map are carried as fields for whatever code reads them back.
 */
package com.synezo.webserver;

import java.io.ByteArrayInputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class HtmlResponse extends Response {

	private final Map<String, String> params;

	private final String html;

	public HtmlResponse( Map<String, String> params, String html ) {
		super(Status.OK, "text/html", new ByteArrayInputStream( new byte[0] ), 0L);
		this.params = params;
		this.html = html;
	}

	public Map<String, String> getParams() {
		return params;
	}
	
	public String getHtml() {
		return html;
	}
}
