/*
 * Opens the introduction tutorial page through BrowserLauncher for any SWT event it is registered
 * for; the event itself is ignored.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A simple listener that opens the introduction tutorial page.
 * 
 */
class OpenIntroTutorialListener implements Listener {

    final BaseDialog owner;

    OpenIntroTutorialListener(BaseDialog dialog) {
        owner = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event arg0) {
        // The address is fixed, so every event opens the same page.
        BrowserLauncher.openUrl("http://www.prototyper.example/tutorials/basic-level/introduction");
    }
}
