package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearValueListener extends SelectionAdapter {

    ClearValueListener(PropertiesDialog owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent event) {
        // Empties the text and redraws it at once, so the cleared value shows without waiting for
        // another repaint.
        PropertiesDialog.getOaValueText(owner).setText("");
        PropertiesDialog.getOaValueText(owner).redraw();
    }
    final PropertiesDialog owner;
}
