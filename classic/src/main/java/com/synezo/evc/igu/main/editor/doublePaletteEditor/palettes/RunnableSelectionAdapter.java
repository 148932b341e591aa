/*
 * Selection adapter that runs the owner's importAction when a widget is selected, and does nothing
 * while that field is null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionAdapter extends SelectionAdapter
{
	final ImportExportMenuListener owner;

	RunnableSelectionAdapter(ImportExportMenuListener owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs the owner's action, if there is one.
	 */
	@Override
	public void widgetSelected(SelectionEvent inE)
	{
		// The field is read on each click, so an action assigned later is still used.
		if (owner.importAction != null)
		{
			owner.importAction.run();
		}
	}
}
