package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * Holds the control the events composite shows for the condition of a block, and whether it is selected.
 */
class ConditionItem {

    final EventsComposite eventsComposite;
    protected Control control;
    protected EventCaseBlock caseBlock;
    private boolean selected;
    private Image image;

    public ConditionItem(EventsComposite eventsComposite, Control control, EventCaseBlock caseBlock) {
        this.eventsComposite = eventsComposite;
        this.control = control;
        this.caseBlock = caseBlock;
    }

    static boolean isSelected(ConditionItem item) {
        return item.selected;
    }

    static void setSelected(ConditionItem item, boolean selected) {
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
