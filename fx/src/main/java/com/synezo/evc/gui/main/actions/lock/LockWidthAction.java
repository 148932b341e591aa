/*
 * A lock action limited to width, passing HORIZONTAL as the lock type to the inherited `run`. Its
 * availability check skips children of fully locked parents and uses `isApplicableTo`, which
 * accepts every item unless overridden, instead of `isNotExcluded`.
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

public class LockWidthAction extends LockItemAction {

	public LockWidthAction(List<ModelElement> items) {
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
			if (item instanceof StyledComponent && ((StyledComponent) item).getParent().getLockType() == LockType.ALL) {
				continue;
			}

			// Excluded input items can still make this action available, because only
			// `isApplicableTo` is checked here.
			if (isApplicableTo(item)) {
				if (item instanceof CanvasComponentModel) {
					return true;
				}
			}
		}
		return false;
	}	
	
	@Override
	protected LockType getLockType() {
		return LockType.HORIZONTAL;
	}
	
	@Override
	protected String getLabelText() {
		return Messages.getMessage("LockItemAction.width");
	}
	
	@Override
	public KeyCombination getKeyCombination() {
		return null;
	}
	
	@Override
	protected boolean isLockable(ModelElement item) {
		// These four lock types already fix the width, so any of them makes `getMenuLabel` offer
		// "unlock"; the parent and exclusion checks of the base method are not applied.
		if( ( ((ActionComponent)item).getLockType() == LockType.ALL ) ||
			( ((ActionComponent)item).getLockType() == LockType.BOTHSIZES ) ||
			( ((ActionComponent)item).getLockType() == LockType.POSITIONHORIZONTAL ) ||
			( ((ActionComponent)item).getLockType() == LockType.HORIZONTAL ) ) return true;
		return false;
	}
}
