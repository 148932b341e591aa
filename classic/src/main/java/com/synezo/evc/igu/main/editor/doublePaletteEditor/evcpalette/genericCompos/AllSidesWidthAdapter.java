/*
 * Selection handler for the same-width check of a BorderComposite. Turning the check on copies the
 * top width into the stored right, left and bottom widths and into their fields, refreshes the
 * enabled states and fires the all-width change. Turning it off only refreshes the enabled states.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the top width to all sides when the same width check is selected.
 *
 */
class AllSidesWidthAdapter extends SelectionAdapter {
    final BorderComposite owner;

    /**
     * Creates a new AllSidesWidthAdapter object.
     */
    AllSidesWidthAdapter(final BorderComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (owner.sameWidthCheck.getSelection()) {
            owner.rightWidth = owner.topWidth;
            owner.leftWidth = owner.topWidth;
            owner.bottomWidth = owner.topWidth;

            // The fields are updated through the silent setter so the display matches the widths
            // just stored.
            owner.bottomWidthField.setSelectionSilently(owner.topWidth);
            owner.rightWidthField.setSelectionSilently(owner.topWidth);
            owner.leftWidthField.setSelectionSilently(owner.topWidth);

            owner.updateEnabledStates();

            // Unlike the color and style handlers, this notification is not wrapped in dirty flag
            // calls.
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName(),
                null, null);
        } else {
            owner.updateEnabledStates();
        }
    }
}
