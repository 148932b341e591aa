package com.synezo.evc.operations.gui.paste;

import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Pastes a copy of a navigation component; the copy is placed like any pasted element.
 */
public class PasteNavigationOperation extends PasteDuplicateOperation {

	public PasteNavigationOperation(ModelElement item) {
		super(item);
	}
}
