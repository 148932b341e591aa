package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Provide the functionality of up/down a control when his editPart is selected.
 * 
 */
class EditPartSelectionListener implements ISelectionChangedListener {

	/** The owner. */
	final
	OrderToolbar owner;

	/**
	 * Instantiates a new edit part selection listener.
	 * 
	 * @param control
	 *          the control
	 */
	EditPartSelectionListener(OrderToolbar control) {
		owner = control;
	}

	/**
	 * Selection changed.
	 * 
	 * @param event
	 *          the event
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		// Up and down are enabled only when exactly one edit part is selected and the owner allows
		// it. An empty or multiple selection disables both.
		if (!OrderToolbar.getViewer(owner).getSelectedEditParts().isEmpty()
		    && OrderToolbar.getViewer(owner).getSelectedEditParts().size() <= 1
		    && OrderToolbar.checkAllowedSelection(owner, OrderToolbar.getViewer(owner)
		        .getSelectedEditParts())) {
			OrderToolbar.getUpButton(owner).setEnabled(true);
			OrderToolbar.getDownButton(owner).setEnabled(true);
		} else {
			OrderToolbar.getUpButton(owner).setEnabled(false);
			OrderToolbar.getDownButton(owner).setEnabled(false);
		}
	}
};
