/*
 * A lock action limited to height. It passes VERTICAL as the lock type to the inherited `run`, and
 * `getMenuLabel` shows "unlock" when an item already holds one of the four lock types that fix
 * height.
 */
package com.synezo.evc.gui.main.actions.lock;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.scene.input.KeyCombination;

public class LockHeightAction extends LockItemAction {

	public LockHeightAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public boolean isAvailable() { 

		// A single read-only canvas component in the selection disables the action.
		if (getItems().stream().anyMatch(it -> {
			return it instanceof CanvasComponentModel && ((CanvasComponentModel) it).isReadOnly();
		})) {
			return false;
		}
		
		for (ModelElement item : items) {
			// Children whose parent is fully locked are skipped; the first remaining non-excluded
			// canvas component makes the action available.
			if (item instanceof StyledComponent && ((StyledComponent) item).getParent().getLockType() == LockType.ALL) {
				continue;
			}

			if (isNotExcluded(item)) {
				if (item instanceof CanvasComponentModel) {
					return true;
				}
			}
		}
		return false;
	}	
	

	@Override
	protected LockType getLockType() {
		return LockType.VERTICAL;
	}
	
	@Override
	protected String getLabelText() {
		return Messages.getMessage("LockItemAction.height");
	}
	
	@Override
	public KeyCombination getKeyCombination() {
		return null;
	}

	@Override
	protected boolean isLockable(ModelElement item) {
		// Unlike the base check, this skips the parent and exclusion tests; the cast assumes that
		// every item passed in is an `ActionComponent`.
		if( ( ((ActionComponent)item).getLockType() == LockType.ALL ) ||
			( ((ActionComponent)item).getLockType() == LockType.BOTHSIZES ) ||
			( ((ActionComponent)item).getLockType() == LockType.POSITIONVERTICAL ) ||
			( ((ActionComponent)item).getLockType() == LockType.VERTICAL ) ) return true;
		return false;
	}
}
