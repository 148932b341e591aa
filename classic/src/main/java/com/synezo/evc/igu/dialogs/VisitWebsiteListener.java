package com.synezo.evc.igu.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Link listener of the welcome window's "visit us" link: opens the product site in the browser,
 * the page the other welcome window's visit link opens.
 */
class VisitWebsiteListener
    implements Listener
{
    /**
     * Creates a new website link listener.
     *
     * @param owner the dialog owning the listener.
     */
    VisitWebsiteListener(BaseDialog owner)
    {
        this.owner = owner;
    }

    /**
     * The event contents are not used.
     */
    public void handleEvent(Event e)
    {
        BrowserLauncher.openWithBrowser("https://www.vendor.example?utm_source=prototyper&utm_medium=welcomewindow&utm_campaign=visitsite");
    }

    private final BaseDialog owner;
}
