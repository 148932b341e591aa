package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clear button of an attachment field: empties the path and hides the attachment link.
 */
class ClearTextSelectionAdapter extends SelectionAdapter {
	final AttachmentParameterField owner;

	ClearTextSelectionAdapter(AttachmentParameterField owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.setValue(null);
	}
}
