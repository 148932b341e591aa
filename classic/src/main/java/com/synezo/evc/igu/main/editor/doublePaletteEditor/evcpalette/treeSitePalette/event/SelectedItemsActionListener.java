package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.RemoveEventActionsAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes every selected action from the selected look in one action run. Nothing happens when no
 * action is selected.
 */
class SelectedItemsActionListener extends SelectionAdapter {
	
	final EventCaseBlockMenu owner;
	
	SelectedItemsActionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (!EventCaseBlockMenu.getOwner(owner).selectedActions.isEmpty()) {
			new RemoveEventActionsAction(EventCaseBlockMenu.getOwner(owner).selectedLook,
					EventCaseBlockMenu.getOwner(owner).selectedActions).run();
		}
	}

}
