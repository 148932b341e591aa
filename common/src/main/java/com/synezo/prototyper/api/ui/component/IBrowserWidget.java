/*
 * A valued component whose content kind is a URL, HTML or document.
 */
package com.synezo.prototyper.api.ui.component;

public interface IBrowserWidget extends IValuedComponent {
	
	public enum BrowserType {
		URL, HTML, DOCUMENT;
	}
	
	BrowserType getAPIBrowserType();
}
