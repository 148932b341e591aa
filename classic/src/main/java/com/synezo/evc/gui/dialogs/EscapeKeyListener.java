package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Key listener to capture the ESCAPE key
 */
class EscapeKeyListener extends KeyAdapter {
    final FileCellEditor owner;
	/**
	 * Builds the listener
	 */
	EscapeKeyListener(FileCellEditor owner) {
        this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyAdapter#keyReleased(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyReleased(KeyEvent p_event) {
		// Standard values
		final int KEYVAL_ESC = '\u001B';		
		
		if (p_event.character == KEYVAL_ESC) FileCellEditor.fireCancel(this.owner);			 
	}
		
}
