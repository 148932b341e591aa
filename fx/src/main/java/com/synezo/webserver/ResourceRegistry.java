/*
 * Lists resource names for one prototype or overall, and finds the handler for a URI.
 */
package com.synezo.webserver;

public interface ResourceRegistry {

	String[] listResources(String prototypeName);

	String[] listAllResources();

	ResourceHandler getHandler(String uri);
}
