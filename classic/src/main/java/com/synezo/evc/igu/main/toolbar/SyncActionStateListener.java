package com.synezo.evc.igu.main.toolbar;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Listens for changes from the action and refreshes the item only for Checked
 * and Enabled state changes
 */
class SyncActionStateListener implements IPropertyChangeListener {
	final ItalicStyleItem owner;
	
	SyncActionStateListener(
			ItalicStyleItem owner) 
	{
		this.owner = owner;
	}
	
	/**
	 * Reads the current checked or enabled state from the italic action rather than the event's
	 * value. This keeps the tool item equal to the action even if events arrive out of order.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals(IAction.CHECKED)) {
			ItalicStyleItem.getToolItem(owner).setSelection(ItalicStyleItem.getStyleAction(owner).isChecked());
		} else if (event.getProperty().equals(IAction.ENABLED)) {
			ItalicStyleItem.getToolItem(owner).setEnabled(ItalicStyleItem.getStyleAction(owner).isEnabled());
		}
	}
}
