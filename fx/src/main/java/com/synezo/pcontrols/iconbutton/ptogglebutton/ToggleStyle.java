/*
 * Names two kinds of toggle button, each tied to the style class that setToggleStyle swaps on the
 * button.
 */
package com.synezo.pcontrols.iconbutton.ptogglebutton;

public enum ToggleStyle {

	PUSHABLE("toggle-pushable-button"), NON_PUSHABLE("toggle-nonpushable-button");

	private String className;

	private ToggleStyle(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
