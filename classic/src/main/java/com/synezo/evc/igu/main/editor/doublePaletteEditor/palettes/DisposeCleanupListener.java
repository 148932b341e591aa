/*
 * When the watched widget is disposed, unregisters its drop target and removes that target from
 * the owner container's list of sash drop targets, so the list no longer holds it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DisposeCleanupListener implements DisposeListener {

    final PaletteContainer2 owner;

    private final DropTarget2 handler;

    DisposeCleanupListener(PaletteContainer2 owner, DropTarget2 handler) {
        this.owner = owner;
        this.handler = handler;
    }

    public void widgetDisposed(DisposeEvent e) {
        handler.unregister();
        PaletteContainer2.getSashDropTargets(owner).remove(handler);
    }

}
