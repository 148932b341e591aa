package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Toggles the bold style of the text.
 *
 * @see org.eclipse.swt.events.SelectionListener
 */
class BoldToggleListener implements SelectionListener {
    /**
     * Text Style editors
     */
    final TextStyleEditor owner;

    /**
     * Listener to toggle the bold characteristic of the selected text.
     * @param owner Text Style editor to toggle the property for.
     */
    BoldToggleListener(final TextStyleEditor owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(final SelectionEvent e) { }

    /**
     * Event to toggle the property, and fire a property event.
     * @param e Selection Event.
     */
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The toggle's new state picks whether a bold or a regular face of the current family and
        // style is looked up.
        final boolean selected = owner.boldItem.getSelection();

        EVCFontData newData = null;

        if (selected) {
            newData =
                FontRegistry2.getInstance().getBoldFont(owner.fontFamily,
                                                        owner.fontStyleName);
        } else {
            newData =
                FontRegistry2.getInstance().getRegularStyleFont(owner.fontFamily,
                                                                owner.fontStyleName);
        }

        // If the registry has no matching face, the style name stays unchanged and no event fires,
        // even though the toggle has already flipped.
        if (newData != null) {
            owner.fontStyleName = newData.getStyleName();
            // The event carries no old or new values. Listeners read fontStyleName from the owner.
            owner.firePropertyChange(StyleProperty.P_FONT_STYLE.getPropertyName(),
                                     null, null);
        }
    }
}
