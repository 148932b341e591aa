/*
 * SWT focus listener that calls clearPending on the DelayedRequestRunner passed to its constructor
 * each time the watched control loses focus.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {

    final DelayedRequestRunner owner;

    FocusLostListener(DelayedRequestRunner owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.events.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        owner.clearPending();
    }
}
