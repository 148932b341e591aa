/*
 * Responds to a mouse press on the sign-in dialog's password link by opening the system browser on
 * a page under the usernote service root.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class PasswordLinkListener
implements MouseListener {
    final SignInDialog owner;

    PasswordLinkListener(SignInDialog owner2) {
        owner = owner2;
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }

    public void mouseDown(MouseEvent mouseevent) {
        // The page address is the client's root URL with "newPass.action" appended, so the root is
        // expected to end with a path separator.
        BrowserLauncher.openWithBrowser(String.valueOf(UsernoteClient.getInstance().getUsernoteRootURL()) + "newPass.action");
    }

    public void mouseUp(MouseEvent mouseevent) {
    }
}
