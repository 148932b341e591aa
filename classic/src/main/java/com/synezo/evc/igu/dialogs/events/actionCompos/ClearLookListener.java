/*
 * Clears the owning drop target's look, disables its delete item because nothing is left to
 * remove, and fires event 4800 on the owner, the same notification sent after a dialog choice.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;

// Listener for the dropTarget clear button
class ClearLookListener implements SelectionListener {
	final DropTargetComposite owner;
	
	ClearLookListener(DropTargetComposite target) {
		this.owner = target;
	}
	
	public void widgetDefaultSelected(SelectionEvent event) {}
	public void widgetSelected(SelectionEvent event) {
		owner.setLook((GraphicalLook)null);
		owner.deleteItem.setEnabled(false);
		
		owner.notifyListeners(4800, new Event());
	}
}
