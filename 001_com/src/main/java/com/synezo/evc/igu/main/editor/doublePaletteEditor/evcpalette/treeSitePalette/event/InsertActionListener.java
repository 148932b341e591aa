package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

class InsertActionListener extends SelectionAdapter {
	final BlockAddListener owner;
	
	InsertActionListener (BlockAddListener owner) {
		this.owner = owner;
	}
	
	/**
	 * The new action goes after the selected action with the highest position in this block.
	 */
	public void widgetSelected (SelectionEvent e) {
		// Get the last block action selected
		EventAction action = null;
		// Starting at -1 means a selected action whose position is below 0, which is not in this
		// block, is never picked. If none qualifies, the action passed is null.
		int max = -1;
		for (EventAction auxAction : owner.getPalette(owner).selectedActions) {
			if (owner.getCaseBlock(owner).getActionPosition(auxAction) > max) {
				action = auxAction;
				max = owner.getCaseBlock(owner).getActionPosition(auxAction);
			}
		}
		
		(new ModifyEventAction(owner.getPalette(owner).selectedLook, action, owner.getCaseBlock(owner).getParentCase().getParentEvent(), 
								owner.getCaseBlock(owner).getParentCase(), owner.getCaseBlock(owner))).run();
	}
}
