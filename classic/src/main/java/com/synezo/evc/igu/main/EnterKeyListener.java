package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * A KeyListener that triggers the owner's action when Enter or keypad Enter is released.
 */
class EnterKeyListener extends KeyAdapter {
	final ButtonPanel owner;

	EnterKeyListener(ButtonPanel panel) {
		owner = panel;
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			// Other keys are ignored, so typing alone never applies the filter.
			owner.applyFilter();
		}
	}
}
