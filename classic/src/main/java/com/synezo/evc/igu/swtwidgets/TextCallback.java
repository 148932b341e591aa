package com.synezo.evc.igu.swtwidgets;

/**
 * Callback receiving a string.
 */
public interface TextCallback {
	/**
	 * Accepts a string.
	 * @param textControl the string
	 */
	public void accept(String textControl);
}
