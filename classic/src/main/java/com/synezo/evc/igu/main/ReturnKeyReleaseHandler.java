/*
 * Releasing Return or keypad Enter applies the comment search panel's filter; any other key
 * release, and every key press, does nothing.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReturnKeyReleaseHandler extends KeyAdapter {

	final CommentSearchPanel handler;

	ReturnKeyReleaseHandler(CommentSearchPanel handler) {

		this.handler = handler;
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			handler.applyFilter();
		}
	}
}
