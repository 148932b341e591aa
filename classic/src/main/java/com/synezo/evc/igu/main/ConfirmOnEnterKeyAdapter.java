package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Processes key events involving the filter text. Performs the filtering
 * when the user presses enter.
 */
class ConfirmOnEnterKeyAdapter extends KeyAdapter {
	
	final CommentsTab owner;
	
	ConfirmOnEnterKeyAdapter(CommentsTab tab) {
		super();
		owner = tab;
	}
	
	/**
	 * Fires on release of either the main or the keypad Enter key. Other keys are ignored.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			// search when enter pressed
			owner.applyFilter();
		}
	}
}
