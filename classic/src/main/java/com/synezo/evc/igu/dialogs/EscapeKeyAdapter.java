package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Cancels the file cell editor's edit when Escape is pressed on its dots button.
 */
class EscapeKeyAdapter extends KeyAdapter {
	final ImageFileCellEditor owner;

	EscapeKeyAdapter(ImageFileCellEditor owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.character == SWT.ESC) {
			ImageFileCellEditor.fireCancel(owner);
		}
	}
}
