/*
 * Handles an SWT event for a business object dialog. When bit 2 of event.detail is set, it sets
 * the foreground to the highlight colour and clears that bit in event.detail.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SelectionHighlightListener implements Listener {
    final BusinessObjectDialog host;

    SelectionHighlightListener(BusinessObjectDialog host) {
        this.host = host;
    }

    @Override
    public void handleEvent(Event event) {
        if ((event.detail & 2) == 0)
            return;
        GC gc = event.gc;
        gc.setBackground(gc.getBackground());
        gc.setForeground(GefUtilities.highlightColor);
        event.detail &= ~2;
    }
}
