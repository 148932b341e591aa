/*
 * Listener that answers any event by asking the events dialog to refresh its buttons with the flag
 * true; the event itself is not read.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ActivateListener implements Listener {
    final EventsDialog dialog;

    ActivateListener(final EventsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(Event event) {
        EventsDialog.refreshButtonsFor(dialog, true);
    }
}
