/*
 * Click handler that creates a folder. It builds a folder-creation operation from the owning
 * palette's project and its current folder selection, then runs it through the owner.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.operations.actions.folders.NewFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Creates a new folder in the selected folder.
 */
class NewFolderAction extends SelectionAdapter {
	final ScreenPalette owner;
	
	NewFolderAction(ScreenPalette owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent e) {
		// The selection is read at click time, so the new folder goes into whatever folder is
		// selected at that moment.
		NewFolderOperation operation = new NewFolderOperation(owner.projectModel, owner.getSelectedFolder());

		owner.executeOperation(operation);
	}
}
