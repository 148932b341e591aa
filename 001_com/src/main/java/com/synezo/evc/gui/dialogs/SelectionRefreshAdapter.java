package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionRefreshAdapter extends SelectionAdapter {
    final ContentHost host;

    SelectionRefreshAdapter(ContentHost host) {
        this.host = host;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Reapplying the current selection after the new attribute is added lets whatever follows
        // the viewer's selection update.
        ContentHost.addNewAttributeFor(host);
        ContentHost.getAttributesViewer(host).setSelection(ContentHost.getAttributesViewer(host).getSelection());
    }
}
