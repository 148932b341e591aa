package com.synezo.evc.gui.main.actions.lock;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ModelElement;
import com.synezo.siteXmlDef.Igu.model.ClipboardElement;
import com.synezo.siteXmlDef.Igu.model.ModelItem;

import java.util.List;

import javafx.scene.input.KeyCombination;

/**
 * Lock action limited to position; the lock type it sends is POSITION.
 */
public class LockPositionAction extends LockItemAction {

	public LockPositionAction(List<ModelItem> items) {
		super(items);
	}

	@Override
	public boolean isAvailable() {

		if (getItems().stream().anyMatch(it -> {
			return it instanceof ClipboardElement && ((ClipboardElement) it).isReadOnly();
		})) {
			return false;
		}


		for (ModelItem item : items) {
			if (item instanceof ModelElement) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected LockType getSelectedWidgets() {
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
	protected boolean isLockable(ModelItem item) {
		// Counts as position-locked for ALL, POSITION, POSITIONHORIZONTAL and POSITIONVERTICAL.
		if( ( ((ModelElement)item).getLockType() == LockType.ALL ) ||
			( ((ModelElement)item).getLockType() == LockType.POSITION ) ||
			( ((ModelElement)item).getLockType() == LockType.POSITIONHORIZONTAL ) ||
			( ((ModelElement)item).getLockType() == LockType.POSITIONVERTICAL ) ) return true;
		return false;
	}
}
