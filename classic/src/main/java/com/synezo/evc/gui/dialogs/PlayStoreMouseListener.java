/*
 * Opens a fixed app store page in the system browser through BrowserLauncher as soon as the mouse
 * button is pressed. Release and double-click do nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class PlayStoreMouseListener implements MouseListener {
    final AppDownloadDialog owner;

    PlayStoreMouseListener(AppDownloadDialog owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent event) {
    }

    public void mouseDown(MouseEvent event) {
        BrowserLauncher.openWithBrowser("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
    }

    public void mouseUp(MouseEvent event) {
    }
}
