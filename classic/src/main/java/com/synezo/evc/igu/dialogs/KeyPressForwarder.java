package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * To forward key events. 
 */
class KeyPressForwarder extends KeyAdapter {

	final ComboCellEditor owner;
	/**
	 * Constructor.
	 * @param comboCellEditor
	 */
	KeyPressForwarder(final ComboCellEditor comboCellEditor) {
		super();
		owner = comboCellEditor;
	}

	/**
	 * Forwards the key press to the owner's key release handling.
	 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(final KeyEvent e) {
		// A key press is handed to the owner's key-release handling, so the owner reacts without
		// waiting for the release.
		owner.keyReleaseOccured(e);
	}

}
