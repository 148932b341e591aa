/*
 * Selection listener for the strike-through item of a TextStyleEditor. When the item's state
 * differs from the stored flag, it stores the new state, clears underline in both the stored flag
 * and the item, and fires a text-decoration change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles strike-through; underline and strike-through exclude each other.
 *
 */
class StrikeToggleListener implements SelectionListener {
    final TextStyleEditor owner;

    /**
     * Creates a new StrikeToggleListener object.
     */
    StrikeToggleListener(final TextStyleEditor owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final boolean selected = owner.strikeItem.getSelection();

        // A selection that matches the stored state changes nothing and fires nothing.
        if (owner.strikeThrough != selected) {
            owner.strikeThrough = selected;
            // Underline is cleared even when strike-through is being turned off, so both
            // decorations then end up false.
            owner.underlined = false;
            owner.underlineItem.setSelection(false);

            owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(),
                null, null);
        }
    }
}
