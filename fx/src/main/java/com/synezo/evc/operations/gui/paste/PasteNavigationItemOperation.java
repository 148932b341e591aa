package com.synezo.evc.operations.gui.paste;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Pastes a copy of a navigation item; the copy is placed like any pasted element.
 */
public class PasteNavigationItemOperation extends PasteDuplicateOperation {

	public PasteNavigationItemOperation(ModelElement item) {
		super(item);
	}
}
