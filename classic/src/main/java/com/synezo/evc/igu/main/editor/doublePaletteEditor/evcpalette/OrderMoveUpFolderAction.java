/*
 * Click handler that moves the selected folder up in the ordering. It builds the move operation
 * from the owner's project and the focused folder, then runs it through executeFilledOperation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveUpFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrderMoveUpFolderAction extends SelectionAdapter {
	final ScreenPalette owner;
	
	OrderMoveUpFolderAction(ScreenPalette owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		AbstractFolder focus = owner.getSelectedFolder();
		
		// A null selection means the click is ignored.
		if(focus != null) {
			OrderMoveUpFolderOperation operation =	new OrderMoveUpFolderOperation(owner.projectModel, focus);
			owner.executeFilledOperation(operation);
		}
	}
}
