package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection listener that starts the file browsing of the import page.
 */
class ApplyListener extends SelectionAdapter {
    final ImportPageComposite handler;

    ApplyListener(ImportPageComposite handler) {
        this.handler = handler;
    }

	@Override
	public void widgetSelected(SelectionEvent e) {
		ImportPageComposite.showFileDialogFor(handler);
	}
}
