/*
 * Records a key combination typed into the owner's text field while it is editable. keyPressed
 * stores the modifiers, the key code and a caption built from both in the owner's fields.
 * keyReleased then writes that caption into the field.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listener to capture key strokes
 * 
 */

class KeyCaptureListener implements KeyListener {

	final KeyPressedComposite owner;

	KeyCaptureListener(KeyPressedComposite keyPressedComposite) {
		this.owner = keyPressedComposite;
	}

	public void keyPressed(KeyEvent e) {
		if (owner.textField.getEditable()) {

			owner.textField.setText(""); //$NON-NLS-1$
			owner.textField.update();
			// Getting modifiers
			owner.modifiers = e.stateMask;

			int code = e.character;

			// Modifiers introduce conflicts by returning spaces, rather
			// than the character
			if (owner.modifiers > 0) {
				// When any modifier is held, the raw key code is used instead of the character.
				code = e.keyCode;
			}

			// Letter codes 97 to 122 and 65 to 90 are stored in upper case, so a pressed with Ctrl
			// (code 97) and A (65) both store 65; any other key keeps e.keyCode.
			if (97 <= code && code <= 122) {
				owner.keyCode = Character.toUpperCase(code);
			} else if (65 <= code && code <= 90) {
				owner.keyCode = Character.toUpperCase(code);
			} else {
				owner.keyCode = e.keyCode;
			}

			// Calculates key caption
			owner.caption = EditPartUtilities.getModifierPrefix(owner.modifiers)
					+ EditPartUtilities.getKeyName(owner.keyCode);
			owner.textField.update();
		}
	}

	public void keyReleased(KeyEvent e) {
		// The caption stays null until a key has been pressed, and the text is left alone until
		// then.
		if (owner.textField.getEditable() && owner.caption != null) {
			owner.textField.setText(owner.caption);
			owner.textField.update();
		}
	}

}
