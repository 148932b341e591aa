/*
 * Listener that answers any event by having the events dialog refresh its buttons with the flag
 * false; the event content is ignored.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DeactivateListener implements Listener
{
    final EventsDialog dialog;

    DeactivateListener(final EventsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(final Event event)
    {
        EventsDialog.refreshButtonsFor(dialog, false);
    }

}
