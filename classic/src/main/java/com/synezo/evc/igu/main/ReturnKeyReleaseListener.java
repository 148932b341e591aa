/*
 * Runs the comment search panel's filter on release of Return or keypad Enter, and leaves all
 * other keys and all presses alone.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReturnKeyReleaseListener extends KeyAdapter {

	final CommentSearchPanel handler;

	ReturnKeyReleaseListener(CommentSearchPanel handler) {

		this.handler = handler;
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			handler.applyFilter();
		}
	}
}
