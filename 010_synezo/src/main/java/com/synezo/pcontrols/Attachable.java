package com.synezo.pcontrols;

/**
 * A control that builds its content in buildUi, which the control factory runs once, right after
 * it creates the control (palettes, dialog panes, their rows).
 */
public interface Attachable {

	public default void buildUi() {
	}
}
