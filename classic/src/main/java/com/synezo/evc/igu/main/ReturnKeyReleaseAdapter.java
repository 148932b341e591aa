/*
 * Applies the comment search panel's filter when Return or keypad Enter is released; key presses
 * and all other keys are ignored.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReturnKeyReleaseAdapter extends KeyAdapter {

	final CommentSearchPanel handler;

	ReturnKeyReleaseAdapter(CommentSearchPanel handler) {

		this.handler = handler;
	}

	public void keyReleased(KeyEvent e) {
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			handler.applyFilter();
		}
	}
}
