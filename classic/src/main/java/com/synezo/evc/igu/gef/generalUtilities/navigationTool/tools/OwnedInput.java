/*
 * Tool input that drops key events and records mouse events with no modifier keys.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;

class OwnedInput extends AbstractTool.Input {
	final AbstractTool owner;

	/**
	 * Create input.
	 * 
	 * @param owner
	 *            Owner of this input.
	 */
	OwnedInput(AbstractTool owner) {
		this.owner = owner;
	}

	public void setInput(KeyEvent e) {
	}

	@Override
	public void setInput(MouseEvent e) {
		// This changes the caller's event object itself, before the superclass reads its state.
		e.stateMask = 0;
		super.setInput(e);
	}
}
