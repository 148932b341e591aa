/*
 * Mouse listener for the expiry error dialog that opens the Usernote client's root URL in the
 * browser when the link is pressed.
 */
package com.synezo.usernote;

import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class UsernoteLinkListener implements MouseListener {
    final ExpireErrorDialog dialog;

    UsernoteLinkListener(ExpireErrorDialog dialog) {
        this.dialog = dialog;
    }

    public void mouseUp(MouseEvent e) {
    }

    /**
     * Acts on press, not on release; mouse up and double-click do nothing.
     */
    public void mouseDown(MouseEvent e) {
        UsernoteClient client = UsernoteClient.getInstance();
        String marketUrl = client.getUsernoteRootURL();
        BrowserLauncher.openWithBrowser(marketUrl);
    }

    public void mouseDoubleClick(MouseEvent e) {
    }
}
