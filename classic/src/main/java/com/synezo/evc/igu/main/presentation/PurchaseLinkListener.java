/*
 * Makes a control act as a purchase link. Releasing the mouse opens a fixed purchase page in the
 * system browser through BrowserLauncher. Press and double click are ignored, so the page opens on
 * release only.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.util.widgets.BrowserLauncher;

class PurchaseLinkListener implements MouseListener {

    final PresentationPaneFolder owner;
    
    PurchaseLinkListener(PresentationPaneFolder owner) {
        this.owner = owner;
    }
    
    public void mouseUp(MouseEvent e) {
        BrowserLauncher.open("http://www.vendor.example/buy/purchase_licenses");
    }
    
    public void mouseDoubleClick(MouseEvent e) {
        // nothing to do on double click
    }
    
    public void mouseDown(MouseEvent e) {
        // nothing to do on mouse down        
    }
}
