package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.MoveEventActionUpAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Moves the first selected action up within the selected look. Nothing happens when no action is
 * selected.
 */
class RemoveActionSelectionListener extends SelectionAdapter {

	final EventCaseBlockMenu owner;

	RemoveActionSelectionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		if (!EventCaseBlockMenu.getOwner(owner).selectedActions.isEmpty()) {
			new MoveEventActionUpAction(EventCaseBlockMenu.getOwner(owner).selectedLook,
					EventCaseBlockMenu.getOwner(owner).selectedActions.get(0)).run();
		}
	}
}
