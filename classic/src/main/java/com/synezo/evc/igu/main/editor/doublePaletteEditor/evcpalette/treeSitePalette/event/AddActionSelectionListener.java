package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edits the first selected action of the menu's block, with its block, case and event. Nothing
 * happens when no action is selected.
 */
class AddActionSelectionListener extends SelectionAdapter {

	final EventCaseBlockMenu owner;

	AddActionSelectionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (!EventCaseBlockMenu.getOwner(owner).selectedActions.isEmpty()) {
			EventCaseBlock block = EventCaseBlockMenu.getCaseBlock(owner);
			new ModifyEventAction(EventCaseBlockMenu.getOwner(owner).selectedLook, block.getParentCase().getParentEvent(),
					block.getParentCase(), block, EventCaseBlockMenu.getOwner(owner).selectedActions.get(0)).run();
		}
	}
}
