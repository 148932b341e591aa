/*
 * Mouse listener that opens a fixed purchase page in the system browser as soon as the mouse
 * button is pressed on the link; release and double-click do nothing, so one click opens the page
 * once.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.MaintenanceExpiredDialog;
import com.synezo.util.widgets.BrowserLauncher;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
*
* Opens the purchase page in the browser when the link is clicked.
*
*/
class BuyLinkListener implements MouseListener {

    final private MaintenanceExpiredDialog owner;

    BuyLinkListener(MaintenanceExpiredDialog owner) {
        this.owner = owner;
    }

    public void mouseUp(MouseEvent arg0) {

    }

    public void mouseDown(MouseEvent arg0) {
        BrowserLauncher.openWithBrowser("https://www.plimus.com/jsp/buynow.jsp?contractId=CONTRACT_ID");
    }

    public void mouseDoubleClick(MouseEvent arg0) {

    }
}
