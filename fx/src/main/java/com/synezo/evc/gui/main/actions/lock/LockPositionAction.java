/*
 * A lock action limited to position, passing POSITION as the lock type to the inherited `run`. It
 * is available whenever the selection holds any canvas component and none is read-only, without
 * the parent or exclusion checks that the other lock actions apply.
 */
package com.synezo.evc.gui.main.actions.lock;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.scene.input.KeyCombination;

public class LockPositionAction extends LockItemAction {

	public LockPositionAction(List<ModelElement> items) {
		super(items);
	}

	@Override
	public boolean isAvailable() {

		if (getItems().stream().anyMatch(it -> {
			return it instanceof CanvasComponentModel && ((CanvasComponentModel) it).isReadOnly();
		})) {
			return false;
		}


		// The first canvas component found makes the action available; an empty selection returns
		// false.
		for (ModelElement item : items) {
			if (item instanceof CanvasComponentModel) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected LockType getLockType() {
		return LockType.POSITION;
	}

	@Override
	protected String getLabelText() {
		return Messages.getMessage("LockItemAction.position");
	}

	@Override
	public KeyCombination getKeyCombination() {
		return null;
	}

	@Override
	protected boolean isLockable(ModelElement item) {
		// These four lock types already fix the position, so any of them makes `getMenuLabel`
		// offer "unlock"; the cast assumes that the item is an `ActionComponent`.
		if( ( ((ActionComponent)item).getLockType() == LockType.ALL ) ||
			( ((ActionComponent)item).getLockType() == LockType.POSITION ) ||
			( ((ActionComponent)item).getLockType() == LockType.POSITIONHORIZONTAL ) ||
			( ((ActionComponent)item).getLockType() == LockType.POSITIONVERTICAL ) ) return true;
		return false;
	}
}
