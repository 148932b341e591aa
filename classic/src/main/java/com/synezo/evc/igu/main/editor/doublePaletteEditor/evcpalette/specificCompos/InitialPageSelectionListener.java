/*
 * Asks for the owner's screen to become the initial page, firing an "Operation" change only when
 * the screen is not already the initial page.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class InitialPageSelectionListener implements SelectionListener {
    final ScreenCompo owner;
    
    InitialPageSelectionListener(ScreenCompo owner) {
        this.owner = owner;
    }
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (! ScreenCompo.screenOf(owner).isInitialPage()) {
             // sendCenteredFlag is true only for the duration of the firePropertyChange call and
             // is reset right after it, so it does not carry over into later operations.
             owner.sendCenteredFlag =true ;
            owner.firePropertyChange("Operation", null, null);
            owner.sendCenteredFlag =false ;
        }
    }
}
