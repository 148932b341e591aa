/*
 * Runs one expression action when the control is selected. If the controller holds expression
 * items, they are pasted into the selected case. Otherwise, if the owner has an expression
 * selected, the selected expression item is removed from the owner's current case block. If
 * neither holds, nothing runs.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.PasteExpressionItemsAction;
import com.synezo.evc.igu.actions.events.RemoveExpressionItemAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Implements a SelectionListener either by pasting or removing expression items.
 */
class PasteOrRemoveExpressionListener extends SelectionAdapter {
	final EventTreeController caseView;

	/**
	 * Constructor of the class.
	 * 
	 * @param caseView
	 *            the parent
	 */
	PasteOrRemoveExpressionListener(EventTreeController caseView) {
		super();
		this.caseView = caseView;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Action action = null;
		// Pasting takes priority, so removal happens only while the controller holds no expression
		// items.
		if (EventTreeController.getExpressionItems(caseView) != null) {
			action = new PasteExpressionItemsAction(EventTreeController.getOwner(caseView).selectedLook, EventTreeController.getSelectedCase(caseView), EventTreeController.getExpressionItems(caseView));
		} else if (AbstractEventsComposite.isExpressionSelected(EventTreeController.getOwner(caseView))) {
			action = new RemoveExpressionItemAction(EventTreeController.getOwner(caseView).selectedLook, EventTreeController.getOwner(caseView).blockWidgets.caseBlock, EventTreeController.getSelectedExpressionItem(caseView));
		}
		// No action is built when both checks fail, so the selection is a no-op.
		if (action != null) {
			action.run();
		}
	}
}
