/*
 * Cancels Escape and Return traversals on the control it listens to, so SWT delivers those keys to
 * the control as ordinary key events instead.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseKeyFilter implements TraverseListener {
    final ComboCellEditor owner;

    TraverseKeyFilter(ComboCellEditor owner) {
        this.owner = owner;
    }

    public void keyTraversed(TraverseEvent event) {
        if (event.detail == SWT.TRAVERSE_ESCAPE || event.detail == SWT.TRAVERSE_RETURN)
            event.doit = false;
    }
}
