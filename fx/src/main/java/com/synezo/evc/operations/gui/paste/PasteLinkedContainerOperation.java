package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.actions.LinkedContainer;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Pastes a copy of a linked container, the copy keeping the link its source has.
 */
public class PasteLinkedContainerOperation extends PasteDuplicateOperation {

	public PasteLinkedContainerOperation(LinkedContainer item) {
		super((ModelElement) item);
	}
}
