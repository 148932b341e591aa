package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Browse button of the screen export dialog: asks for the file the screen is exported to.
 */
class ToolPanelSelectionAdapter extends SelectionAdapter {
    final ScreenExportDialog owner;

    ToolPanelSelectionAdapter(ScreenExportDialog owner) {
        super();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        ScreenExportDialog.callOpenFileDialog(owner);
    }
}
