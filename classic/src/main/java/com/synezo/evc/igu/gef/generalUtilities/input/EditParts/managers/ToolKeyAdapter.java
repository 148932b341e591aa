/*
 * Key listener for a ComboCellEditorBase. It passes each keystroke to keyReleaseOccured, then
 * refreshes delete, select-all and copy enablement unless the control is null or disposed.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ToolKeyAdapter extends KeyAdapter {

	final ComboCellEditorBase manager;

	ToolKeyAdapter(ComboCellEditorBase manager) {
		this.manager = manager;
	}

	public void keyPressed(KeyEvent keyEvent) {
		manager.keyReleaseOccured(keyEvent);
		if (manager.getControl() == null || manager.getControl().isDisposed()) {
			return;
		}
		manager.updateDeleteEnablement();
		manager.updateSelectAllEnablement();
		manager.updateCopyEnablement();
	}
}
