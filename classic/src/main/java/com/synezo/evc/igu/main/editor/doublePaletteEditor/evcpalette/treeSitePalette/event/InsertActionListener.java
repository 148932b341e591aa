/*
 * Runs ModifyEventAction for a case block when the menu item is selected. It passes the selected
 * action with the highest position in this block, together with the block, its parent case and
 * that case's parent event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

class InsertActionListener extends SelectionAdapter {
	final EventCaseBlockMenu owner;
	
	InsertActionListener (EventCaseBlockMenu owner) {
		this.owner = owner;
	}
	
	public void widgetSelected (SelectionEvent e) {
		// Get the last block action selected
		EventAction action = null;
		// max starts at -1, so any action at position 0 or more can win, and actions from other
		// blocks, which have negative positions, never do. With selected positions 2 and 5, the
		// action at 5 is passed. If none qualifies, action stays null and null is passed.
		int max = -1;
		for (EventAction auxAction : EventCaseBlockMenu.getOwner(owner).selectedActions) {
			if (EventCaseBlockMenu.getCaseBlock(owner).getActionPosition(auxAction) > max) {
				action = auxAction;
				max = EventCaseBlockMenu.getCaseBlock(owner).getActionPosition(auxAction);
			}
		}
		
		(new ModifyEventAction(EventCaseBlockMenu.getOwner(owner).selectedLook, action, EventCaseBlockMenu.getCaseBlock(owner).getParentCase().getParentEvent(), 
								EventCaseBlockMenu.getCaseBlock(owner).getParentCase(), EventCaseBlockMenu.getCaseBlock(owner))).run();
	}
}
