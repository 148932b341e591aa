/*
 * Key listener that clears the owning field editor's error message on every key press, through the
 * editor's static clearError hook.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ClearErrorKeyListener extends KeyAdapter {
	
	final ValidatedStringFieldEditor owner;
	
	ClearErrorKeyListener(ValidatedStringFieldEditor owner) {
		super();
		this.owner = owner;
	}

	public void keyPressed(KeyEvent event) {
		ValidatedStringFieldEditor.clearError(owner);
	}
}
