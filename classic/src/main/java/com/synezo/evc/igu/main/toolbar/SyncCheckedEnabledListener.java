/*
 * Mirrors the owner's style action onto its tool item: a CHECKED change sets the item's selection
 * from isChecked, and an ENABLED change sets its enabled state from isEnabled. Any other property
 * is ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

class SyncCheckedEnabledListener implements IPropertyChangeListener {
	final BoldStyleItem owner;
	
	SyncCheckedEnabledListener(
			BoldStyleItem owner) 
	{
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(IAction.CHECKED)) {
			BoldStyleItem.getToolItem(owner).setSelection(BoldStyleItem.getStyleAction(owner).isChecked());
		} else if (event.getProperty().equals(IAction.ENABLED)) {
			BoldStyleItem.getToolItem(owner).setEnabled(BoldStyleItem.getStyleAction(owner).isEnabled());
		}
	}
}
