package dev.gui;

import java.awt.Component;

/**
 * Stand-in for the licensing library's delegate listener: attached to the components whose
 * events it follows.
 */
public interface DelegateListener {

	void attachTo(Component c);

	void detachFrom(Component c);
}
