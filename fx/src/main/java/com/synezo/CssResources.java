/*
 * Resolves the four bundled stylesheets on the classpath into URL strings ready for a JavaFX
 * stylesheet list. If a resource is absent, getResource returns null and the call throws
 * NullPointerException.
 */
package com.synezo;

public class CssResources {
	
	public static String getCommonStylesheet() {
		return CssResources.class.getResource("/resources/pcontrols-common-min.css").toExternalForm();
	}
	
	public static String getContrastStylesheet() {
		return CssResources.class.getResource("/resources/pcontrols-contrast-min.css").toExternalForm();
	}
	
	public static String getLightStylesheet() {
		return CssResources.class.getResource("/resources/pcontrols-light-min.css").toExternalForm();
	}
	
	public static String getDarkStylesheet() {
		return CssResources.class.getResource("/resources/pcontrols-dark-min.css").toExternalForm();
	}

}
