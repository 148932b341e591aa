package com.synezo.evc.igu.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Link listener that opens the same fixed tour page on every event.
 */
class TourLinkListener
    implements Listener
{
    /**
     * Creates a new Tour link listener.
     *
     * @param owner the dialog owning the listener.
     */
    TourLinkListener(BaseDialog owner)
    {
        this.owner = owner;
    }

    /**
     * The event contents are not used.
     */
    public void handleEvent(Event e)
    {
        BrowserLauncher.openUrl("www.vendor.example/tour/prototype");
    }

    private final BaseDialog owner;
}
