package com.synezo.evc.igu.main.presentation;

import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Opens the account settings page in the browser on mouse down.
 */
class AccountSettingsLinkListener implements MouseListener {

    /** The caller dialog. */
    final PopupShell owner;
    
    /** Creates the listener for the given popup. */
    AccountSettingsLinkListener(final PopupShell parent) {
        this.owner = parent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt
     * .events.MouseEvent)
     */
    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        // Do nothing by default
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events
     * .MouseEvent)
     */
    @Override
    public void mouseDown(final MouseEvent e) {
        // The address is read from the client on each press, so a changed value takes effect at
        // once. Opens on mouse down, not up.
        BrowserLauncher.openWithBrowser(UsernoteClient
                .getInstance().getAccountSettingsURL());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent
     * )
     */
    @Override
    public void mouseUp(final MouseEvent e) {
        // Do nothing by default
    }
}
