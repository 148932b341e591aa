/*
 * Opens a fixed tutorial page in the system browser through BrowserLauncher on every event it
 * receives, ignoring the event and its owner.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HelpLinkListener
    implements Listener
{
    final BaseDialog owner;
    
    HelpLinkListener(BaseDialog owner) { this.owner = owner; }
    
    public void handleEvent(Event event)
    {
		BrowserLauncher.openWithBrowser("http://www.vendor.example/tutorials/advanced-level/dynamic-data-lists");
    }
}
