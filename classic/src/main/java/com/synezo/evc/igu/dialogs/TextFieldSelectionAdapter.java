package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

/**
 * Browse button of the export panel: the chosen project file goes into the path field and becomes
 * the panel's selected file.
 */
class TextFieldSelectionAdapter extends SelectionAdapter {
	final ListPanel owner;

	private final Text textField;

	TextFieldSelectionAdapter(ListPanel owner, Text text) {
		this.owner = owner;
		this.textField = text;
	}

	public void widgetSelected(SelectionEvent e) {
		ListPanel.callBrowseFile(owner, textField);
	}
}
