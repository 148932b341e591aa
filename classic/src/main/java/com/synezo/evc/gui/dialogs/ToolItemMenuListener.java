/*
 * Deletes all backups in the recovery dialog when the tool item is selected. Only if the deletion
 * reports success are the delete item, this tool item and the dialog's button with id 0 disabled.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.ToolItem;

class ToolItemMenuListener implements SelectionListener {

	final RecoverProjectDialog owner;
	private final ToolItem toolItem;

	ToolItemMenuListener(RecoverProjectDialog owner, ToolItem toolItem) {
		this.owner = owner;
		this.toolItem = toolItem;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Just let the event through.
	}

	public void widgetSelected(SelectionEvent e) {
		if (RecoverProjectDialog.deleteAllBackupsOf(owner)) {
			RecoverProjectDialog.getDeleteItem(owner).setEnabled(false);
			toolItem.setEnabled(false);
			owner.getButton(0).setEnabled(false);
		}
	}

}
