package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * A listener for resizing, to reorder the layout of the control.
 */
class ControlResizeListener implements ControlListener {
	/**
	 * The style parameters composite to which this element is asociated.
	 */
	final StyleParametersStepComposite owner;

	/**
	 * Basic constructor.
	 * 
	 * @param composite the style parameters composite to which this element is asociated.
	 */
	ControlResizeListener(StyleParametersStepComposite composite) {
		owner = composite;
	}

	/**
	 * Lays out the inner elements again.
	 */
	public void controlResized(ControlEvent arg0) {
		// Sections are reflowed on every resize. Moves leave the layout unchanged.
		owner.relayoutSections();
	}

	public void controlMoved(ControlEvent arg0) {}
}
