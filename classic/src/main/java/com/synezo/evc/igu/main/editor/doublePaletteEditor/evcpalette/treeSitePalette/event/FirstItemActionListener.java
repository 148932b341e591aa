/*
 * On selection, runs MoveEventActionDownAction with the owner's selected look for the first of its
 * selected actions; nothing happens when no action is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.MoveEventActionDownAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstItemActionListener extends SelectionAdapter {
	
	final EventCaseBlockMenu owner;
	
	FirstItemActionListener(EventCaseBlockMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Only index 0 is moved even when several actions are selected; the emptiness check keeps
		// get(0) from throwing.
		if (!EventCaseBlockMenu.getOwner(owner).selectedActions.isEmpty()) {
			((Action) new MoveEventActionDownAction(EventCaseBlockMenu.getOwner(owner).selectedLook,
					EventCaseBlockMenu.getOwner(owner).selectedActions.get(0))).run();
		}

	}

}
