/*
 * On selection, opens a DropTargetDialog seeded with the owner's current look. A return code of 0
 * stores the chosen look and fires event 4800 on the owner; either way, the delete item is then
 * synced to whether a look is set.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.DropTargetDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

class ChoiceDialogListener implements SelectionListener {
	final DropTargetComposite owner;
	
	ChoiceDialogListener(DropTargetComposite owner) {
		this.owner = owner;
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {}
	public void widgetSelected(SelectionEvent event) {
		// open the dialog
		DropTargetDialog dialog = new DropTargetDialog(owner.getShell(), owner.look);
		
		if(dialog.open() == 0) {
			owner.setLook(dialog.getLook());
			owner.notifyListeners(4800, new Event());
		}
			
		// Enabled only when a look is set.
		owner.deleteItem.setEnabled(owner.look != null);
	}
}
