/*
 * Size presets for icon buttons; each names the single style class that IconButton.setSize keeps
 * on the button.
 */
package com.synezo.pcontrols.iconbutton;

public enum IconButtonSize {

	BIG("big-icon-button"), MEDIUM("medium-icon-button"), SMALL("small-icon-button"), MICRO("micro-icon-button");

	private String className;

	IconButtonSize(final String className) {
		this.className = className;
	}

	public String getClassName() {
		return this.className;
	}

}
