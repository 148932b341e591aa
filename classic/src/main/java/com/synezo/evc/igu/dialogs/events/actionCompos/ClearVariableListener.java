/*
 * Clears the owning variable target's variable, disables its delete item because nothing is left
 * to remove, and fires event 4800 on the owner, the same notification sent after a dialog choice.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.model.businessLogic.Variable;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

// Listener for the variable target clear button
class ClearVariableListener implements SelectionListener {
	final VariableTargetComposite owner;
	
	ClearVariableListener(VariableTargetComposite target) {
		this.owner = target;
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {}
	public void widgetSelected(SelectionEvent event) {
		owner.setVariable((Variable)null);
		owner.deleteItem.setEnabled(false);
		
		owner.notifyListeners(4800, new Event());
	}
}
