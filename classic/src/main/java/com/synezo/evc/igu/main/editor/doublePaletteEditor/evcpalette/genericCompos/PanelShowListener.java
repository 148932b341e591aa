/*
 * On any selection, makes the owner's custom panel visible and lays it out again. This listener
 * has no path that hides the panel.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** PanelShowListener listener class. */
class PanelShowListener implements SelectionListener {
    final LocationCompo owner;

    PanelShowListener(LocationCompo owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
        // Nothing to do

    }

    public void widgetSelected(SelectionEvent e) {
        LocationCompo.getCustomPanel(owner).setVisible(true);
        // Passing true discards cached child sizes, so the now-visible panel is laid out fresh.
        LocationCompo.getCustomPanel(owner).layout(true);

    }
}
