package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.widgets.Control;

/**
 * Holds the control the events composite shows for the condition of a block, and whether it is selected.
 */
class ConditionItem {

    final EventsComposite eventsComposite;
    protected Control control;
    protected EventCaseBlock caseBlock;
    private boolean selected;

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
