package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Esta clase se encarga de detectar cuando se pierde el foco de un
 * control, para luego notificar que el valor fue modificado.
 *
 */
class FocusLostNotifyListener implements FocusListener {

    /** El BrowserCompo al cual pertenece esta clase. */
    final BrowserCompo owner;

    /**
     * Crea una FocusLostNotifyListener.
     *
     * @param owner el BrowserCompo que posee esta clase.
     */
    FocusLostNotifyListener(final BrowserCompo owner) {
        // The owner fires the change; this listener compares nothing itself.
        this.owner = owner;
    }

    /** Doesn't do anything. */
    public void focusGained(final FocusEvent e) {
    }

    /** Notify that the value has changed. */
    public void focusLost(final FocusEvent e) {
        // This fires on every focus loss, even when the value did not change, unlike
        // TextFocusLostListener.
        owner.firePropertyChange("Operation", null, null);
    }

}
