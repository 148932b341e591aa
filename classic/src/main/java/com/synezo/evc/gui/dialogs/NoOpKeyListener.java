/*
 * Key listener for a requirement fields dialog that ignores both press and release events and only
 * keeps a reference to the dialog.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class NoOpKeyListener implements KeyListener {
	
	final RequirementFieldsDialog2 dialog;
	
	@Override
	public void keyReleased(KeyEvent e) { }

	@Override
	public void keyPressed(KeyEvent e) { }
	
	NoOpKeyListener(RequirementFieldsDialog2 requirementfieldsdialog2) {
		dialog = requirementfieldsdialog2;
	}
}
