/*
 * Forwards each key press, not release, to the owning ComboCellEditor's keyReleaseOccured handler.
 */
package com.synezo.pcontrols.ptable;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EditorKeyAdapter extends KeyAdapter {
	final ComboCellEditor owner;

	EditorKeyAdapter(ComboCellEditor target) {
		owner = target;
	}

	public void keyPressed(final KeyEvent e) {
		owner.keyReleaseOccured(e);
	}
}
