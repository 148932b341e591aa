package com.synezo.evc.gui.main.actions.lock;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ModelElement;
import com.synezo.evc.model.actions.CellItem;
import com.synezo.siteXmlDef.Igu.model.ClipboardElement;
import com.synezo.siteXmlDef.Igu.model.ModelItem;

import java.util.List;

import javafx.scene.input.KeyCombination;

/**
 * Lock action limited to height; the lock type it sends is VERTICAL.
 */
public class LockHeightAction extends LockItemAction {

	public LockHeightAction(List<ModelItem> items) {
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
			if (item instanceof CellItem && ((CellItem) item).getTable().getSettings().isBlocked()) {
				continue;
			}

			if (isNotExcluded(item)) {
				if (item instanceof ModelElement) {
					return true;
				}
			}
		}
		return false;
	}	
	

	@Override
	protected LockType getSelectedWidgets() {
		return LockType.VERTICAL;
	}
	
	@Override
	protected String getLabelText() {
		return Messages.getMessage("LockItemAction.height");
	}
	
	@Override
	public KeyCombination getKeyCombination() {
		// No key combination for this action.
		return null;
	}

	@Override
	protected boolean isLockable(ModelItem item) {
		// Counts as height-locked for ALL, BOTHSIZES, POSITIONVERTICAL and VERTICAL. Any other
		// lock type makes it offer the lock label.
		if( ( ((ModelElement)item).getLockType() == LockType.ALL ) ||
			( ((ModelElement)item).getLockType() == LockType.BOTHSIZES ) ||
			( ((ModelElement)item).getLockType() == LockType.POSITIONVERTICAL ) ||
			( ((ModelElement)item).getLockType() == LockType.VERTICAL ) ) return true;
		return false;
	}
}
