/*
 * Clears the owning StringFieldEditor2's error message on every key press, using its static
 * accessor.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class FontSizeKeyListener extends KeyAdapter {
	final StringFieldEditor2 owner;

	FontSizeKeyListener(StringFieldEditor2 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		StringFieldEditor2.clearErrorMessageOf(owner);
	}
}
