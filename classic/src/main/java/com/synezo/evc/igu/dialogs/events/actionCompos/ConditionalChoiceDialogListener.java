/*
 * Opens a DropTargetDialog on the owner's look and, on return code 0, stores the chosen look and
 * fires event 4800. Unlike ChoiceDialogListener, this listener only ever enables the delete item
 * and never disables it.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.DropTargetDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

class ConditionalChoiceDialogListener implements SelectionListener {
	final DropTargetComposite owner;
	
	ConditionalChoiceDialogListener(DropTargetComposite owner) {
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
		
		if(owner.look != null)
			owner.deleteItem.setEnabled(true);
	}
}
