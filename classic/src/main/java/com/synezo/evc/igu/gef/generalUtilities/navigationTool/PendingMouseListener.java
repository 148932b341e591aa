/*
 * Mouse listener that, on any mouse press, clears DelayedRequestTimer's pending timer so the
 * scheduled delayed request is not performed.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Detects mouse down to cancel the pending request
 *
 */
class PendingMouseListener extends MouseAdapter {

    final DelayedRequestTimer owner;

    PendingMouseListener(DelayedRequestTimer owner) {
        this.owner = owner;
    }

    public void mouseDown(MouseEvent e) {
        owner.clearPending();
    }
}
