/*
 * On any item action in a column control, reapplies the export dialog's item fonts and then
 * refreshes its item states, in that order.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;

class ColumnActionListener implements ColumnItemListener {
	
	final ExportProjectPartsDialog owner;
	
	ColumnActionListener(ExportProjectPartsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onItemAction(Item item) {
		ExportProjectPartsDialog.applyItemFonts(owner);
		owner.updateItemStates();
	}
}
