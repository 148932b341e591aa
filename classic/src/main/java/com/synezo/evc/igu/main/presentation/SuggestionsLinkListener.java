/*
 * Turns a control into a suggestions link. A mouse release opens a fixed suggestions page in the
 * system browser through BrowserLauncher. Mouse press and double click are left without effect.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.util.widgets.BrowserLauncher;

class SuggestionsLinkListener implements MouseListener {

    final PresentationPaneFolder owner;
    
    SuggestionsLinkListener(PresentationPaneFolder owner) {
        this.owner = owner;
    }
    
    public void mouseUp(MouseEvent e) {
        BrowserLauncher.open("http://www.vendor.example/wireframe/your_suggestions");
    }
    
    public void mouseDoubleClick(MouseEvent e) {
        // nothing to do on double click
    }
    
    public void mouseDown(MouseEvent e) {
        // Nothing to do on mouse down        
    }
}
