/*
 * Duplicates a repeated item through the paste-duplicate path, naming the item's own repeater as
 * the CONTAINER setting so the copy is pasted into that repeater.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.RepeatedItem;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.paste.PasteDuplicateOperation;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Duplicates a repeated item: the copy is pasted into the item's own repeater.
 */
public class DuplicateRepeatedItemOperation extends PasteDuplicateOperation {

	public DuplicateRepeatedItemOperation(RepeatedItem item) {
		super((ModelElement) item);
		OperationParameters params = new OperationParameters();
		// The repeater goes under CONTAINER and is merged into the settings after the superclass
		// constructor has run.
		params.put(ParameterKeyType.CONTAINER.name(), item.getRepeater());
		mergeSettings(params);
	}
}
