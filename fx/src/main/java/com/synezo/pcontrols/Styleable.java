package com.synezo.pcontrols;

/**
 * A node that sets its own look once it is created: ControlFactory calls applyLayout, then
 * bindListeners.
 */
public interface Styleable {

	public void applyLayout();
	public void bindListeners();
}
