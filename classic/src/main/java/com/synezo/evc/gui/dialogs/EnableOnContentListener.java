/*
 * Keeps a menu item enabled only while the owning NewPrototypeDialog's item list holds at least
 * one item; both callbacks run the same check.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.pdropitem.DropItem2;

class EnableOnContentListener implements ActionCallbacks{
	final NewPrototypeDialog owner;
	private final DropItem2 button;

	EnableOnContentListener(NewPrototypeDialog newPrototypeDialog, DropItem2 menuItem) {
		owner = newPrototypeDialog;
		button = menuItem;

	}

	@Override
	public void onSecondary() {
	    button.setEnabled(!NewPrototypeDialog.getItemList(owner).getItems().isEmpty());        
	}

	@Override
	public void onPrimary() {
	    button.setEnabled(!NewPrototypeDialog.getItemList(owner).getItems().isEmpty());        
	}
}
