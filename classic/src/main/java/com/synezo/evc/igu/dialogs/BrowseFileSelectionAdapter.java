package com.synezo.evc.igu.dialogs;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Browse button of an attachment field: the chosen file becomes the field's path.
 */
class BrowseFileSelectionAdapter extends SelectionAdapter {
	final AttachmentParameterField owner;

	BrowseFileSelectionAdapter(AttachmentParameterField owner) {
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e) {
		FileDialog fileDialog = new FileDialog(owner.getShell(), SWT.OPEN);
		String openPath = fileDialog.open();
		// A cancel (null) leaves the field as it was.
		if (openPath != null && !openPath.equals("")) {
			owner.setValue(new File(openPath));
		}
	}
}
