package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Listener of the "center" radio button of a location editor: hides the custom position panel. */
class HidePanelSelectionListener extends SelectionAdapter {
    final LocationCompo owner;

    HidePanelSelectionListener(LocationCompo owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        LocationCompo.getCustomPanel(owner).setVisible(false);
    }
}
