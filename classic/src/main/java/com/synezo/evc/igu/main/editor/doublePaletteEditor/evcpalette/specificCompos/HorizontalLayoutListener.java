package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Esta clase se encarga de notificar cuando se activa el radiobutton horizontal.
 *
 */
class HorizontalLayoutListener implements SelectionListener {

    /** El LayoutCompo al cual pertenece esta clase. */
    final LayoutCompo owner;

    /**
     * Crea un HorizontalLayoutListener.
     *
     * @param owner el LayoutCompo que posee esta clase.
     */
    HorizontalLayoutListener(final LayoutCompo owner) {
        // The owner holds the current layout type that this listener compares and sets.
        this.owner = owner;
    }

    /**
     * Doesn't do anything.
     *
     * @param e SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /** If it's selected, update the value and notify the listener. */
    public void widgetSelected(final SelectionEvent e) {
        // An event fires only when the stored type actually changes to HORIZONTAL. Repeated
        // selections are ignored.
        if (!LayoutCompo.layoutTypeOf(owner).equals(LayoutType.HORIZONTAL)) {
            LayoutCompo.setLayoutType(owner, LayoutType.HORIZONTAL);
            // The property name is the layout type's string rather than "Operation".
            owner.firePropertyChange(LayoutType.HORIZONTAL.getType(), null, null);
        }
    }

}
