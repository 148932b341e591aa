/*
 * Key listener for a PasswordCellEditManager that only offers keystrokes with modifiers to the
 * style key handler. Keys without modifiers are ignored, and the stored owner is never called from
 * here.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyHandlerAdapter extends KeyAdapter {

	final PasswordCellEditManager owner;
	private final TextStyleKeyHandler keyHandler;

	KeyHandlerAdapter(PasswordCellEditManager owner, TextStyleKeyHandler keyHandler) {
		super();
		this.owner = owner;
		this.keyHandler = keyHandler;
	}

	public void keyPressed(KeyEvent keyEvent) {
		if (keyEvent.stateMask != 0) {
			if (keyHandler != null) {
				if (keyHandler.keyPressed(keyEvent)) {
					return;
				}
			}
		}
	}

}
