package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseAdapter extends KeyAdapter {
	final ComboCellEditor textControl;
	
	KeyReleaseAdapter(ComboCellEditor textControl_) {
		textControl = textControl_;
	}

	/**
	 * Runs on key press, so every pressed key is passed to keyReleaseOccured.
	 */
	public void keyPressed(KeyEvent event) {
		textControl.keyReleaseOccured(event);
	}
}
