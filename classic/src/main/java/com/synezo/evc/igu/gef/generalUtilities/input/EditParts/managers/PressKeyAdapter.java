/*
 * Key listener for a StyledTextCellEditor. It passes each keystroke to handleKeyRelease, then
 * refreshes copy, delete and select-all enablement only while the control exists and is not
 * disposed.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class PressKeyAdapter extends KeyAdapter {

	final StyledTextCellEditor owner;

	PressKeyAdapter(StyledTextCellEditor owner) {
		this.owner = owner;
	}

	public void keyPressed(KeyEvent keyEvent) {
		StyledTextCellEditor.handleKeyRelease(owner, keyEvent);
		if (owner.getControl() == null || owner.getControl().isDisposed()) {
			return;
		}
		owner.updateCopyEnablement();
		owner.updateDeleteEnablement();
		owner.updateSelectAllEnablement();
	}
}
