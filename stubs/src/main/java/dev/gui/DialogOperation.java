package dev.gui;

import javax.swing.AbstractAction;

/**
 * Stand-in for the licensing library's dialog operation: an action a dialog offers on its extra
 * button (its name is the button's text, its enabled state the button's).
 */
public abstract class DialogOperation extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected DialogOperation(String name) {
		super(name);
	}
}
