/*
 * Opens a fixed web page in the system browser through BrowserLauncher when the mouse button is
 * released over the widget it listens to. Press and double-click are ignored.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class DownloadWidgetsMouseListener implements MouseListener {
    final ImageOwnerDialog owner;

    DownloadWidgetsMouseListener(ImageOwnerDialog owner) {
        this.owner = owner;
    }

    public void mouseDoubleClick(MouseEvent event) {
    }

    public void mouseDown(MouseEvent event) {
    }

    public void mouseUp(MouseEvent event) {
        BrowserLauncher
                        .openWithBrowser("https://www.vendor.example/extras?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets");
    }
}
