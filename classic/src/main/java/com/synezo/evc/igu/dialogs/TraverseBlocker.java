/*
 * Cancels Escape and Return traversal on the watched control, so those keys do not close the
 * dialog or press its default button; other traversals go ahead.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseBlocker
    implements TraverseListener
{
    final ComboCellEditor owner;

    TraverseBlocker(ComboCellEditor owner) { this.owner = owner; }

    public void keyTraversed(TraverseEvent event) {
        if (event.detail == SWT.TRAVERSE_ESCAPE
                || event.detail == SWT.TRAVERSE_RETURN)
            event.doit = false;
    }
}
