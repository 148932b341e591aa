/*
 * Listener that activates the key-event action composite it was given, but only when that
 * composite exists and is hidden; a visible or null composite makes the event a no-op.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.KeyEventActionComposite;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ButtonVisibilityListener implements Listener {
    final EventsDialog dialog;
    private final KeyEventActionComposite control;

    ButtonVisibilityListener(final EventsDialog dialog, final KeyEventActionComposite control) {
        this.dialog = dialog;
        this.control = control;
    }

    @Override
    public void handleEvent(final Event event) {
        if (control != null && !control.isVisible()) {
            control.activate();
        }
    }
}
