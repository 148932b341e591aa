/*
 * Opens the blog page in the system browser when the mouse is pressed on the link, adding a suffix
 * taken from the owning dialog; mouse releases and double-clicks are ignored.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.MaintenanceExpiredDialog;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class BlogLinkMouseListener implements MouseListener {

    final MaintenanceExpiredDialog owner;

    BlogLinkMouseListener(MaintenanceExpiredDialog maintenanceExpiredDialog) {
        this.owner = maintenanceExpiredDialog;
    }

    public void mouseUp(MouseEvent event) {
        // no Operations
    }

    public void mouseDown(MouseEvent event) {
        // The suffix comes from the dialog's static accessor, so the page that opens depends on
        // the dialog passed to the constructor.
        BrowserLauncher.openWithBrowser("http://blog.company.example/wireframe-tool-prototyper" + MaintenanceExpiredDialog.versionSuffixOf(owner)); //$NON-NLS-1$
    }

    public void mouseDoubleClick(MouseEvent event) {
        // no Operations
    }
}
