package com.synezo.pcontrols;

/**
 * A control that builds its content once, right after the control factory creates it (palettes,
 * dialog panes, their rows): the factory runs initialize (unless the control is ThemeAware, whose
 * initialize it has run already), then buildLayout, then buildUi. A control overrides the one its
 * content is built in.
 */
public interface Attachable {

	public default void initialize() {
	}

	public default void buildLayout() {
	}

	public default void buildUi() {
	}
}
