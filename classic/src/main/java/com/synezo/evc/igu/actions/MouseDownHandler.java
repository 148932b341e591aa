/*
 * Mouse listener that leaves full-screen mode through the given FullScreenAction on any button
 * press, ignoring release and double-click events.
 */
package com.synezo.evc.igu.actions;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class MouseDownHandler implements MouseListener {
    final FullScreenAction fullScreenAction;

    MouseDownHandler(FullScreenAction dialog) {
        this.fullScreenAction = dialog;
    }

    public void mouseUp(MouseEvent e) {

    }

    public void mouseDown(MouseEvent e) {
        this.fullScreenAction.exitFullScreen();
    }

    public void mouseDoubleClick(MouseEvent e) {

    }
}
