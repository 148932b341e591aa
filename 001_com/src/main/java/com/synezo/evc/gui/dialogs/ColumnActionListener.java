package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pcolumn.ColumnItemListener;

import org.eclipse.swt.widgets.Item;

class ColumnActionListener implements ColumnItemListener {
	
	final DialogOwner owner;
	
	ColumnActionListener(DialogOwner owner) {
		this.owner = owner;
	}

	@Override
	public void onItemAction(Item item) {
		// On every column item action, fonts are applied first, then item states are updated.
		DialogOwner.applyItemFonts(owner);
		owner.updateItemStates();
	}
}
