/*
 * Forwards every selection change in the edit part viewer to the owning panel's updateSelection,
 * and does no filtering of its own.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class EditPartSelectionListener implements ISelectionChangedListener {
	
	final SetValueElementPanel owner;
	
	/**
	 * 
	 * @param owner The composite that owns this panel
	 * @see SetValueElementPanel
	 */
	EditPartSelectionListener(SetValueElementPanel owner) {
		this.owner = owner;
	}	
	
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		owner.updateSelection();
	}
}
