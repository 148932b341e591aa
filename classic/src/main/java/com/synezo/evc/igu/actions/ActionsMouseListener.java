/*
 * Mouse listener that leaves full-screen mode when any mouse button is pressed, by calling the
 * owning FullScreenAction's exitFullScreen; button releases and double-clicks are ignored.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ActionsMouseListener implements MouseListener {
    final FullScreenAction owner;

    ActionsMouseListener(FullScreenAction owner) {
        this.owner = owner;
    }

    @Override
    public void mouseUp(MouseEvent event) {
    }
    
    @Override
    public void mouseDown(MouseEvent event) {
	owner.exitFullScreen();
    }
    
    @Override
    public void mouseDoubleClick(MouseEvent event) {

    }
}
