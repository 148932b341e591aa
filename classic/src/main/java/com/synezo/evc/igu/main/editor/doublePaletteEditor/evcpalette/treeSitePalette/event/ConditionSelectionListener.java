/*
 * Opens the condition editor for the view's case block when the attached widget is selected,
 * passing along the block's current condition and the owner's selected look.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConditionSelectionListener extends SelectionAdapter {
	final ActionsView view;

	ConditionSelectionListener(ActionsView actionsView) {
		this.view = actionsView;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Owner and block are fetched through ActionsView on every selection, never cached.
		new ModifyConditionAction(ActionsView.getOwner(view).selectedLook,
				ActionsView.getCaseBlock(view),
				ActionsView.getCaseBlock(view).getCondition()).run();
	}
}
