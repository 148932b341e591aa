package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * manages the state of the horizontal scroll selector
 */
class OperationTextListener implements ModifyListener {
	final ContainerCompo owner;

	OperationTextListener(ContainerCompo owner) {
		this.owner = owner;
	}

	/**
	 * The combo's selection index is stored directly as the horizontal scrollbar state.
	 */
	public void modifyText(ModifyEvent e) {
		int newState = ContainerCompo.getHorizontalScrollCombo(owner).getSelectionIndex();

		// in case the state of the combo is different than before
		if (newState != ContainerCompo.getHorizontalScrollbarVisible(owner)) {
			// The operation is fired only when the index really changes, so repeated modify events
			// for the same value send nothing.
			ContainerCompo.setHorizontalScrollbarVisible(owner, newState);
			owner.firePropertyChange("Operation", null, null);
		}
	}
}
