/*
 * SWT mouse listener that calls clearPending on the DelayedRequestRunner passed to its constructor
 * on every mouse-down event, whatever the button.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownListener extends MouseAdapter {

    final DelayedRequestRunner owner;

    MouseDownListener(DelayedRequestRunner owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDown(MouseEvent e) {
        owner.clearPending();
    }
}
