package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PageActionListener implements PropertyChangeListener
{
	PageActionListener(final BackAction owner)
	{
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Update the enablement when a page action or the stack changes.
		if (evt.getPropertyName() == "_pageAction"
				|| evt.getPropertyName() == "_modifyStack")
		{
			// Both property names lead to the same refresh of the owner's enabled state from
			// EditorManager.
			owner.setEnabled(EditorManager.canGoForward()); 
		}
	}
	
	/** The owner. */
	final BackAction owner;
}
