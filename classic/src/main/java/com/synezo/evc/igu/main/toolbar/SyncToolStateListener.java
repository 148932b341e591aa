/*
 * Mirrors the owner's style action onto its tool item: a CHECKED change sets the item's selection
 * and an ENABLED change sets its enabled state. Both values are read back from the action, not
 * from the event, and other properties are ignored.
 */
package com.synezo.evc.igu.main.toolbar;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Listens for changes from the action and refreshes the item only for
 * Checked, Enabled 
 */
class SyncToolStateListener implements IPropertyChangeListener {
	final UnderlineStyleItem owner;
	
	SyncToolStateListener(
			UnderlineStyleItem owner) 
	{
		this.owner = owner;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(IAction.CHECKED)) {
			UnderlineStyleItem.getToolItem(owner).setSelection(UnderlineStyleItem.getStyleAction(owner).isChecked());
		} else if (event.getProperty().equals(IAction.ENABLED)) {
			UnderlineStyleItem.getToolItem(owner).setEnabled(UnderlineStyleItem.getStyleAction(owner).isEnabled());
		}
	}
}
