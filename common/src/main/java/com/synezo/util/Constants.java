/*
 * Shared string constants for composing http addresses, path segments and web file extensions.
 */
package com.synezo.util;

public interface Constants {
    String SEPARATOR = "/";
    String HTTP_SCHEME = "http://";
    String HTML_EXTENSION = ".html";
    String JS_EXTENSION = ".js";
    String CSS_EXTENSION = ".css";
}
