/*
 * Focus listener that, on focus loss, clears DelayedRequestTimer's pending timer so the scheduled
 * delayed request is not performed.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Detects focus lost to cancel the pending request
 *
 */
class PendingFocusListener extends FocusAdapter {
    final DelayedRequestTimer owner;

    PendingFocusListener(DelayedRequestTimer owner) {
        this.owner = owner;
    }

    public void focusLost(FocusEvent e) {
        owner.clearPending();
    }

}
