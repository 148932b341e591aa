/*
 * On selection, opens a VariableTargetDialog seeded with the owner's current variable; when
 * openDialog returns 0, the chosen variable is stored and event 4800 is fired on the owner.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.gui.dialogs.VariableTargetDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

// Listener for the value dialog
class ConditionalValueDialogListener implements SelectionListener {
	final VariableTargetComposite owner;
	
	ConditionalValueDialogListener(VariableTargetComposite target) {
		this.owner = target;
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {}
	public void widgetSelected(SelectionEvent event) {
		// open the dialog
		VariableTargetDialog dialog = new VariableTargetDialog(owner.getShell(), owner.variable);
		
		if(dialog.openDialog() == 0) {
			owner.setVariable(dialog.getVariable());
			owner.notifyListeners(4800, new Event());
		}
		
		// Only enables the delete item; when no variable is set, its previous enabled state is
		// left untouched.
		if(owner.variable != null)
			owner.deleteItem.setEnabled(true);
	}
}
