/*
 * Refreshes the owner's palette viewer each time the watched control is resized, by casting it to
 * EventPaletteViewer and calling updateView; moves are ignored.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.evcPalette.EventPaletteViewer;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class PaletteResizeListener implements ControlListener {
    final LinkToComposite owner;

    PaletteResizeListener(LinkToComposite zis) {
        owner = zis;
    }

    public void controlMoved(ControlEvent controlevent) {
    }

    /**
     * The cast requires the owner's palette viewer to be an EventPaletteViewer.
     */
    public void controlResized(ControlEvent controlevent) {
        ((EventPaletteViewer) LinkToComposite.getPaletteViewer(owner)).updateView();
    }
}
