/*
 * Unsubscribes the tab owner from its canvas when that canvas's tab is disposed, so the canvas
 * stops notifying a composite that no longer shows it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.model.actions.AbstractCanvas;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class TabDisposeListener implements DisposeListener {
    final EditorTabComposite owner;
    private final AbstractCanvas canvas;

    TabDisposeListener(EditorTabComposite editortabcomposite, AbstractCanvas canvas) {
        owner = editortabcomposite;
        this.canvas = canvas;
    }

    public void widgetDisposed(DisposeEvent disposeevent) {
        canvas.removePropertyChangeListener(owner);
    }
}
