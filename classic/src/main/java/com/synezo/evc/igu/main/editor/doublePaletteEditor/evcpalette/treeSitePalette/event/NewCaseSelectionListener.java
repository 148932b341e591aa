/*
 * Opens a new case editor for the controller's selected case and lays the tree out again. Any case
 * editor already open is reset first. Then new case widgets are created, bound to the case,
 * attached to the composite and bound again as widgets.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewCaseSelectionListener extends SelectionAdapter {
	
	final EventTreeController owner;
	
	NewCaseSelectionListener(EventTreeController owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// The reset is skipped when no case widgets are stored, or when any of them is already
		// disposed, so it only runs on widgets that are all still alive.
		if (AbstractEventsComposite.getCaseWidgets(EventTreeController.getComposite(owner)) != null
				&& !AbstractEventsComposite.getCaseWidgets(EventTreeController.getComposite(owner)).isAnyDisposed()) {
			AbstractEventsComposite.resetCaseEditor(EventTreeController.getComposite(owner),
					AbstractEventsComposite.getCaseWidgets(EventTreeController.getComposite(owner)),
					AbstractEventsComposite.getCaseWidgets(EventTreeController.getComposite(owner)).eventCase,
					AbstractEventsComposite.getCaseWidgets(EventTreeController.getComposite(owner)).titleComposite);
		}
		
		final EventCaseWidgets caseEntry = EventTreeController.getComposite(owner)
				.createCaseWidgets(EventTreeController.getSelectedCase(owner));
		AbstractEventsComposite.bindCase(EventTreeController.getComposite(owner),
				EventTreeController.getSelectedCase(owner), caseEntry);
		EventTreeController.getComposite(owner).attachCase(caseEntry, EventTreeController.getSelectedCase(owner),
				true);
		AbstractEventsComposite.bindCaseWidgets(EventTreeController.getComposite(owner), caseEntry);
		
		// layout(true, true) lays out the tree's parent and all its descendants, so the newly
		// attached widgets are sized and placed.
		owner.treeControl.getParent().layout(true, true);
	}

}
