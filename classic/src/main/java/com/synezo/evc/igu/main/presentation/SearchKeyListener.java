/*
 * Starts a search when Enter is pressed in the owner's search field. The folder's search helper is
 * first given the field's current text and is then run. Other keys and key releases do nothing.
 */
package com.synezo.evc.igu.main.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SearchKeyListener implements KeyListener {

    final PresentationPaneFolder owner;
    
    SearchKeyListener(PresentationPaneFolder owner) {
        this.owner = owner;
    }
    
    /**
     * Process the keyPressed event
     * @param e the event
     */
    public void keyPressed(KeyEvent e) {
        if(e.keyCode ==  SWT.CR) {
            // The query must be set before run, or the helper would run with the previous text.
            PresentationPaneFolder.getSearchHelper(owner).search(PresentationPaneFolder.getSearchText(owner).getText());
            PresentationPaneFolder.getSearchHelper(owner).run();
        }
    } 
    
    public void keyReleased(KeyEvent e) {
        // nothing to do on key released
    }
}
