/*
 * Locks or unlocks a graphical item by setting its lock type and recording a lockedSelection
 * change. Only the ALL lock type counts as locked, and the command cannot be undone or select a
 * model afterwards.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

public class LockItemCommand extends BaseCommand {

	private GraphicalLook model;
	private boolean locked;

	public LockItemCommand(GraphicalLook model, boolean locked) {
		this.model = model;
		this.locked = locked;
		this.setTarget(this.model);
	}



	public boolean isThumbnailAllowed() {
		return false;
	}



	public boolean canExecute(){
		// XOR of the current and requested lock: an item at ALL with locked true gives true ^ true
		// = false, so the command cannot run; a model that is not an item always gives false.
		if(model instanceof IItem)
			return isLocked((IItem)model)^locked; // '^' is similar to '!='

		return false;
	}

	@Override
	public void execute() {

		if(this.model instanceof IItem){
			applyLock((IItem) model);
			super.execute();
		}
	}

	private void applyLock(IItem model) {
		// Text cells are skipped, so no change record is added for them.
		if (model instanceof TextCell) return;
		
		if(isLocked(model) != locked){
			if(locked){
				model.setLockType(LockType.ALL);
			} else {
   				// Unlocking an auto-fit text box keeps a partial lock: from ALL, a single-line box
   				// goes to BOTHSIZES and a multi-line one to VERTICAL; other items go to NONE.
   				if (model instanceof TextBox && ((TextBox)model).getLookNFeel().getDimensionStyle().isAutoFit()) {
					if (model.getLockType() == LockType.ALL) {
						if(((TextBox)model).isSingleLine()) {
							model.setLockType(LockType.BOTHSIZES);
						} else {
							model.setLockType(LockType.VERTICAL);
						}
					}
				} else {
					model.setLockType(LockType.NONE);
				}
			}
			// The record goes from the opposite of the requested flag to the requested flag.
			this.addForwardChange(new PropertyChangeRecord(this.model,"lockedSelection",!this.locked, this.locked));
		}
	}

	private boolean isLocked(IItem model) {
		if(model.getLockType()  == LockType.ALL)
			return true;
		return false;
	}


	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public boolean isSelectionNeeded() {
		return false;
	}

	@Override
	public AbstractModel getFirstModel() {
		return null;
	}

	@Override
	public AbstractModel getUndoSelectedModel() {
		return null;
	}
}
