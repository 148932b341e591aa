/*
 * Reacts to tab switches in a SetValueElementComposite by matching the selected CTabItem's text
 * against bundle strings. The actions tab reselects the owner's current model with custom
 * reselect, and the variables-description tab shows the value control at index 0. Items of any
 * other type or text are ignored.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for Tab selection inside Composite
 */
class TabSelectionListener implements SelectionListener {
	

	final SetValueElementComposite owner;

	TabSelectionListener(SetValueElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) { }

	@Override
	public void widgetSelected(SelectionEvent e) {
		if ((e.item instanceof CTabItem) && (((CTabItem)e.item).getText().equals(owner.mainBundle.getString("actions")))) { //$NON-NLS-1$
			owner.setModel(SetValueElementComposite.getModelOf(owner), true);
		} else if ((e.item instanceof CTabItem) && (((CTabItem)e.item).getText().equals(owner.mainBundle.getString("variablesDescription")))) { //$NON-NLS-1$
			SetValueElementComposite.invokeShowValueControl(owner,0);
		}
	}
	

}
