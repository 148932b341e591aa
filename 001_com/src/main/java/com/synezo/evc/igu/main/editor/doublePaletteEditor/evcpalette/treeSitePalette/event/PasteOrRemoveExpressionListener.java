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
	final CaseView caseView;

	/**
	 * Constructor of the class.
	 * 
	 * @param caseView
	 *            the parent
	 */
	PasteOrRemoveExpressionListener(CaseView caseView) {
		super();
		this.caseView = caseView;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Action action = null;
		if (CaseView.getExpressionItems(caseView) != null) {
			// Paste takes priority: when the case view holds expression items they are pasted, and
			// nothing is removed.
			action = new PasteExpressionItemsAction(CaseView.getOwner(caseView).selectedLook, CaseView.getExpressionItems(caseView), CaseView.getOwner(caseView).blockWidgets.actionsView);
		} else if (AbstractEventsComposite.isExpressionSelected(CaseView.getOwner(caseView))) {
			// Removal is tried only when nothing is held for pasting and an expression is
			// selected. Otherwise the click does nothing.
			action = new RemoveExpressionItemAction(CaseView.getOwner(caseView).selectedLook, CaseView.getSelectedExpressionItem(caseView), CaseView.getOwner(caseView).blockWidgets.actionsView);
		}
		if (action != null) {
			action.run();
		}
	}
}
