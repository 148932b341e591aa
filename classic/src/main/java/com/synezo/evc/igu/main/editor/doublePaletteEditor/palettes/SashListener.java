/*
 * Recolors one sash through its owner container whenever the SWT event it is registered for fires;
 * the event's details are not read.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

class SashListener implements Listener {

    final PaletteContainer2 owner;
    private final Sash sash;

    SashListener(PaletteContainer2 owner, Sash sash) {
        this.owner = owner;
        this.sash = sash;
    }

    @Override
    public void handleEvent(Event evt) {
        owner.setSeparatorColor(sash);
    }
}
