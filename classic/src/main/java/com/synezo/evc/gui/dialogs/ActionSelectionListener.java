/*
 * Forwards a selection on its widget to the action handler of the owning NewPrototypeDialog,
 * obtained through that dialog's static accessor. Default selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener {
	final NewPrototypeDialog  owner;
	
	ActionSelectionListener(NewPrototypeDialog  dialog){
		owner = dialog;
	}
	
	public void widgetDefaultSelected(SelectionEvent e){
		
	}
	
	public void widgetSelected(SelectionEvent e){
		NewPrototypeDialog.getActionHandler(owner).handleAction();
	}
}
