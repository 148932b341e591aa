package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the export template dialog's file chooser when its browse button is pressed.
 */
class ChooseFileListener extends SelectionAdapter {

    final ExportTemplateDialog owner;

    ChooseFileListener(ExportTemplateDialog owner) {
        super();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        ExportTemplateDialog.callChooseFile(owner);
    }
}
