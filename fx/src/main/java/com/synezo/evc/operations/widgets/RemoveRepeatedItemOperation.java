package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.RepeatedItem;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Removes one repeated item from its repeater, the others staying; undo puts it back.
 */
public class RemoveRepeatedItemOperation extends DeleteOperation {

	public RemoveRepeatedItemOperation(RepeatedItem item) {
		super((ModelElement) item);
	}
}
