/*
 * Click handler that creates a page. It builds a page-creation operation from the owning palette's
 * project and its selected folder, then runs it through the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.operations.actions.NewPageOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a new page in the selected folder.
 */
class NewPageAction extends SelectionAdapter {
	final ScreenPalette owner;
	
	NewPageAction(ScreenPalette owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		// The folder is read when the click happens, not when the handler is built.
		NewPageOperation operation = new NewPageOperation(owner.projectModel, owner.getSelectedFolder());

		owner.executeOperation(operation);
	}
}
