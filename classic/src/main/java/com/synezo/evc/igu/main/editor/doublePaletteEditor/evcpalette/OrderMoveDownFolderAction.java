/*
 * Click handler that moves the selected folder down in the ordering. It builds the move operation
 * from the owner's project and the focused folder, then runs it through the owner's
 * executeFilledOperation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveDownFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderMoveDownFolderAction extends SelectionAdapter {
	final ScreenPalette owner;
	
	OrderMoveDownFolderAction(ScreenPalette owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		AbstractFolder focus = owner.getSelectedFolder();

		// When no folder is selected, nothing happens: no operation is built or run.
		if(focus != null) {
			OrderMoveDownFolderOperation operation =	new OrderMoveDownFolderOperation(owner.projectModel, focus);
			owner.executeFilledOperation(operation);
		}
	}
}
