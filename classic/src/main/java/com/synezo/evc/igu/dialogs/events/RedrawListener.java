package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RedrawListener implements Listener
{
    final EventsDialog dialog;

    RedrawListener(final EventsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(final Event event)
    {
        // a Boolean in the event data overrides the default of switching to the group
        boolean switchTo = true;
        if(event.data instanceof Boolean)
            switchTo = (Boolean)event.data;
        EventsDialog.loadActionGroupFor(dialog, switchTo);
    }
}
