/*
 * Selection listener for the underline item of a TextStyleEditor. When the item's state differs
 * from the stored flag, it stores the new state, clears strike-through in both the stored flag and
 * the item, and fires a text-decoration change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles underline; underline and strike-through exclude each other.
 *
 */
class UnderlineToggleListener implements SelectionListener {
    final TextStyleEditor owner;

    /**
     * Creates a new UnderlineToggleListener object.
     */
    UnderlineToggleListener(final TextStyleEditor owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        final boolean selected = owner.underlineItem.getSelection();

        // When the selection matches the stored flag, nothing changes and no event fires.
        if (selected != owner.underlined) {
            owner.underlined = selected;
            // Strike-through is cleared whichever way underline moves, so turning underline off
            // leaves both flags false.
            owner.strikeThrough = false;
            owner.strikeItem.setSelection(false);

            owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(),
                null, null);
        }
    }
}
