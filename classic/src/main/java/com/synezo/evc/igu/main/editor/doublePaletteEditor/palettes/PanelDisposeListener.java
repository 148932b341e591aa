/*
 * Saves the sash form's weights through PaletteContainer2.storeWeights when the watched widget is
 * disposed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PanelDisposeListener implements DisposeListener {
    final PaletteContainer2 owner;

    PanelDisposeListener(PaletteContainer2 _owner) {
        owner = _owner;
    }

    public void widgetDisposed(DisposeEvent e) {
        PaletteContainer2.storeWeights(owner, owner.sashForm.getWeights());
    }
}
