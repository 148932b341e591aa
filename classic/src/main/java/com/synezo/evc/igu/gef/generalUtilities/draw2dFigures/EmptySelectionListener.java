/*
 * On each state change of the model it listens to, if the owner panel has runtime info, sets that
 * runtime info's selected values to a one-element list holding an empty string.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ChangeEvent;
import org.eclipse.draw2d.ChangeListener;

class EmptySelectionListener implements ChangeListener {
	
	final ToggleGroupPanel owner;
	
	EmptySelectionListener(ToggleGroupPanel owner) {
		this.owner = owner;
	}
	
	/**
	 * @see org.eclipse.draw2d.ChangeListener#handleStateChanged(org.eclipse.draw2d.ChangeEvent)
	 */
	public void handleStateChanged(ChangeEvent event) {
		if (ToggleGroupPanel.getRuntimeInfo(owner) != null) {
			List selectedIdForList = new ArrayList();
			selectedIdForList.add("");
			ToggleGroupPanel.getRuntimeInfo(owner).setSelectedValues(selectedIdForList);
		}
	}
}
