/*
 * Holds the canvas, CaseFigure controller and BlockMenu drawn for one event case of an
 * EventsComposite and releases them together.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.widgets.Canvas;

class CaseFigureHolder {

    protected CaseFigure controller;
    protected BlockMenu menu;
    protected Canvas canvas;
    protected EventCase eventCase;
    final EventsComposite eventsComposite;

    public CaseFigureHolder(EventsComposite eventscomposite, EventCase eventcase) {
        eventsComposite = eventscomposite;
        eventCase = eventcase;
    }

    public void dispose() {
        // The canvas is disposed only if still live and is then cleared, which makes isDisposed
        // report true afterwards.
        if (canvas != null && !canvas.isDisposed()) {
            canvas.dispose();
        }
        canvas = null;
        if (controller != null) {
            controller.dispose();
        }
        if (menu != null) {
            menu.dispose();
        }
    }

    /**
     * Reports true when no canvas has been set or the canvas has been disposed.
     */
    public boolean isDisposed() {
        boolean flag = false;
        if (canvas != null) {
            flag = canvas.isDisposed();
        } else {
            flag = true;
        }
        if (!flag) {
            flag = canvas == null;
        }
        return flag;
    }
}
