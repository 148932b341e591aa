/*
 * Opens the signup page in a browser when a mouse button is pressed, using the Usernote client's
 * root URL with signup.action appended.
 */
package com.synezo.evc.igu.main;

import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class UsernoteSignupMouseListener implements MouseListener {

    UsernoteSignupMouseListener(UsernotePreferencePage usernotePreferencePage)
    {
        super();
        this.page = usernotePreferencePage;
    }

    public void mouseUp(MouseEvent e) {}

    public void mouseDown(MouseEvent e) {
        // No separator is added, so the root URL must already end with a slash; a double click
        // also produces presses and opens the page again.
        BrowserLauncher.openWithBrowser(UsernoteClient.getInstance().getUsernoteRootURL() + "signup.action");
    }

    public void mouseDoubleClick(MouseEvent e) {}

    final UsernotePreferencePage page;
}
