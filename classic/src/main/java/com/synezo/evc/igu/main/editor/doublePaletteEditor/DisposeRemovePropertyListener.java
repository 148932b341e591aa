/*
 * Unregisters a TabFolderComposite from a canvas's property change listeners when the widget this
 * listener is attached to is disposed, so the canvas no longer notifies that composite.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Removes the palette change handler from the canvas when the widget is disposed.
 */
class DisposeRemovePropertyListener implements DisposeListener {

    final TabFolderComposite listener;
    /**
     * The canvas the listener was added to; it is held so the removal targets that same canvas.
     */
    private final AbstractCanvas canvas;

    DisposeRemovePropertyListener(TabFolderComposite listener, AbstractCanvas canvas) {
        this.listener = listener;
        this.canvas = canvas;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        this.canvas.removePropertyChangeListener(listener);
    }
}
