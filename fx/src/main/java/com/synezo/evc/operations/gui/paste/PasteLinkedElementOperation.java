package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.actions.LinkedElement;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Pastes a copy of a linked element, the copy keeping the link its source has.
 */
public class PasteLinkedElementOperation extends PasteDuplicateOperation {

	public PasteLinkedElementOperation(LinkedElement item) {
		super((ModelElement) item);
	}
}
