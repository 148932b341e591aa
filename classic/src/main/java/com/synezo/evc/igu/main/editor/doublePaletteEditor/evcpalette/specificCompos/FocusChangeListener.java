package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Leaves the focus on a file url.
 * Changes file url on focus.
 */
class FocusChangeListener implements FocusListener {
    /**
     * The listened browser compo.
     */
    final BrowserCompo browser;

    FocusChangeListener(final BrowserCompo browser) {
        this.browser = browser;
    }

    /**
     * Not implemented.
     *
     * @param arg0 Event.
     */
    public void focusGained(final FocusEvent arg0) {
        // Not implemented
    }

    /**
     * Focus loose will just mark the action.
     *
     * @param arg0 Event.
     */
    public void focusLost(final FocusEvent arg0) {
        // Fires on every focus loss, even when the path did not change. No old or new value is
        // passed.
        this.browser.firePropertyChange("Operation", null,
                null);
    }

}
