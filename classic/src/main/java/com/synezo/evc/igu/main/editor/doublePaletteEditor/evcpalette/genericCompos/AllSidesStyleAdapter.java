/*
 * Selection handler for the same-style check of a BorderComposite. Turning the check on disables
 * the bottom, right and left style combos, gives those sides the top style index, refreshes the
 * enabled states and fires the all-style change while the dirty flag is set. Turning it off
 * re-enables the three combos and refreshes the enabled states without firing any event.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Applies the top style to all sides when the same style check is selected.
 *
 */
class AllSidesStyleAdapter extends SelectionAdapter {
    final BorderComposite owner;

    /**
     * Creates a new AllSidesStyleAdapter object.
     */
    AllSidesStyleAdapter(final BorderComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        if (owner.sameStyleCheck.getSelection()) {
            owner.bottomStyleCombo.setEnabled(false);
            owner.rightStyleCombo.setEnabled(false);
            owner.leftStyleCombo.setEnabled(false);

            // Only the stored indexes follow the top style; the disabled combos' visible selection
            // is not changed here.
            owner.rightStyle = owner.topStyle;
            owner.leftStyle = owner.topStyle;
            owner.bottomStyle = owner.topStyle;

            owner.updateEnabledStates();

            // The dirty flag is set only around the notification, matching the color and style
            // listeners.
            BorderComposite.setDirty(owner, true);
            owner.firePropertyChange(StyleProperty.P_BORDER_ALL_STYLE.getPropertyName(),
                null, null);
            BorderComposite.setDirty(owner, false);
        } else {
            // The side styles keep the top value they were given while linked, until the user
            // picks a new one in each combo.
            owner.bottomStyleCombo.setEnabled(true);
            owner.rightStyleCombo.setEnabled(true);
            owner.leftStyleCombo.setEnabled(true);
            owner.updateEnabledStates();
        }
    }
}
