/*
 * On selection, moves the owner's selected folder one step down. It builds an order operation on
 * the project model and hands it to the owner for execution.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveDownFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderMoveDownFolderListener extends SelectionAdapter {
	final PaletteEditor owner;

	OrderMoveDownFolderListener(PaletteEditor owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// We call the operation to move the folder down
		AbstractFolder selectedFolder = owner.getSelectedFolder();
		// When no folder is selected, the click does nothing.
		if (selectedFolder != null) {
			OrderMoveDownFolderOperation moveDownOperation = new OrderMoveDownFolderOperation(
					owner.projectModel, selectedFolder);
			owner.executeOperation(moveDownOperation);
		}
	}
}
