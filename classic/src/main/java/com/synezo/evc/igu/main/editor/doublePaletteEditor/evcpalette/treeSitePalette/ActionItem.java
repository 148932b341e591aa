package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Holds the control the events composite shows for one action of a block, and whether it is selected.
 */
class ActionItem {

    final EventsComposite eventsComposite;
    protected Control control;
    protected EventAction action;
    private boolean selected;
    private Image image;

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

    /**
     * Keeps the image drawn for the item; it is disposed with the item.
     */
    public void addImage(Image image) {
        this.image = image;
    }

    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.dispose();
        }
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }

    /**
     * True when there is no control or it has been disposed.
     */
    public boolean isDisposed() {
        return control == null || control.isDisposed();
    }
}
