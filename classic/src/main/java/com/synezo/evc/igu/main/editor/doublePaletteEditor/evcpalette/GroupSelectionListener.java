/*
 * Forwards each selection event to the owning toolbar's static runNewComponent helper and passes
 * the toolbar itself; the event details are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GroupSelectionListener extends SelectionAdapter {
	final CustomComponentToolbar owner;

	GroupSelectionListener(CustomComponentToolbar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		CustomComponentToolbar.runNewComponent(owner);
	}
}
