package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.widgets.Control;

/**
 * Holds the control the events composite shows for one action of a block, and whether it is selected.
 */
class ActionItem {

    final EventsComposite eventsComposite;
    protected Control control;
    protected EventAction action;
    private boolean selected;

    public ActionItem(EventsComposite eventsComposite, Control control, EventAction action) {
        this.eventsComposite = eventsComposite;
        this.control = control;
        this.action = action;
    }

    static boolean isSelected(ActionItem item) {
        return item.selected;
    }

    static void setSelected(ActionItem item, boolean selected) {
        item.selected = selected;
    }

    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.dispose();
        }
    }

    /**
     * True when there is no control or it has been disposed.
     */
    public boolean isDisposed() {
        return control == null || control.isDisposed();
    }
}
