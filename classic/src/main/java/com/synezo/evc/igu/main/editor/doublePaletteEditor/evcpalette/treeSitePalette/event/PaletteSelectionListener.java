/*
 * Resets the editing state of the composite reached through ActionsView.getOwner(owner) when a
 * palette item is selected. It clears that composite's teamwork context, drops any pending look
 * clone action and leaves detailed mode. It then reseeds the context with the condition of the
 * owner's case block. Finally it deactivates every page body, re-enables action views, block
 * handlers and condition controllers, and disables case handlers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.LookCloneAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that resets the selection state of the owner's composite
 * and re-enables its rows.
 */
class PaletteSelectionListener extends SelectionAdapter {

	final ActionsView owner;

	PaletteSelectionListener(ActionsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		ActionsView.getOwner(owner).teamworkContext.clear();
		if (AbstractEventsComposite.getLookCloneAction(ActionsView.getOwner(owner)) != null) {
			AbstractEventsComposite.setLookCloneAction(ActionsView.getOwner(owner),
					(LookCloneAction) null);
		}
		ActionsView.getOwner(owner).detailed = false;
		// This runs after the clear at the start of the method, so the case block's condition is
		// the one value the teamwork context keeps after the reset.
		ActionsView.getOwner(owner).teamworkContext.setCondition(
				ActionsView.getCaseBlock(owner).getCondition());
		for (WidgetGroup evCase : ActionsView.getOwner(owner).eventControls) {
			if (evCase.pageBody != null) {
				evCase.pageBody.setActive(false);
			}
		}

		for (EventCaseBlockWidgets evBlo : ActionsView.getOwner(owner).blockRows) {
			if (evBlo.actionsView != null) {
				evBlo.actionsView.setEnabled(true);
			}
			if (evBlo.blockHandler != null) {
				evBlo.blockHandler.setEnabled(true);
			}
			// Case handlers are the only row controls turned off here. Every other non-null row
			// control is turned on.
			if (evBlo.caseHandler != null) {
				evBlo.caseHandler.setEnabled(false);
			}
			if (evBlo.blockHandler != null) {
				evBlo.blockHandler.setEnabled(true);
			}
		}

		for (EventCaseHolder conBox : ActionsView.getOwner(owner).conditionRows) {
			if (conBox.controller != null) {
				conBox.controller.setEnabled(true);
			}
		}
	}

}
