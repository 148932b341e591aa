/*
 * Contract for serving one kind of resource: accepts decides whether a URI and file belong to the
 * handler, serve builds the response, and configure takes settings.
 */
package com.synezo.webserver;

import java.io.File;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

public interface ResourceHandler {

	boolean accepts(String uri, File file);

	Response serve(String uri, Map<String, String> headers, IHTTPSession session, File prototypesDir, String prototypesMapping);
	
	void configure(Map<String,String> configuration);
}
