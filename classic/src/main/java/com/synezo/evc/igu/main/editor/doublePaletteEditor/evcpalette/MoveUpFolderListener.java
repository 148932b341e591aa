/*
 * On selection, creates a move-up operation for the palette editor's selected folder in the
 * editor's project model and has the editor execute it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.operations.actions.folders.OrderMoveUpFolderOperation;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Moves the selected folder up.
 */
class MoveUpFolderListener extends SelectionAdapter
{
	final PaletteEditor	owner;

	MoveUpFolderListener(final PaletteEditor aPaletteEditor)
	{
		this.owner = aPaletteEditor;
	}


	@Override
	public void widgetSelected(final SelectionEvent aEvent)
	{
		final AbstractFolder lSelectedFolder = this.owner.getSelectedFolder();
		// No selected folder means the event is dropped without creating an operation.
		if (lSelectedFolder != null)
		{
			final OrderMoveUpFolderOperation lMoveUpOperation = new OrderMoveUpFolderOperation(
					this.owner.projectModel, lSelectedFolder);
			this.owner.executeOperation(lMoveUpOperation);
		}
	}
}
