package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for Widget Selected events on the vertical align items of a
 * TextCompo
 */
class VerticalAlignMiddleListener implements SelectionListener {

    /**
     * Constructor with owner
     *
     * @param compo the text composite that owns the listener
     */
    VerticalAlignMiddleListener(TextCompo compo) {
        owner = compo;
    }

    /**
     * Action to be done when the user selects the widget
     *
     * @param e event that triggered the listener
     */
    public void widgetSelected(SelectionEvent e) {
        // Acts only when the middle item becomes selected. The deselection event for this item is
        // ignored.
        if (owner.getAlignMiddleItem().getSelection()) {
            TextCompo.setVerticalAlign(owner, 2);

            // Old and new values are both null, so receivers must read the vertical alignment from
            // the owner rather than from the event.
            owner.firePropertyChange(
                StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(),
                null,
                null
            );
        }
    }

    /**
     * Default selection takes no action
     *
     * @param e event that triggered the listener
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * The owner of the listener (a TextCompo)
     */
    final TextCompo owner;
}
