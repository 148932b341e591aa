package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Paints selected items without the selection highlight.
 */
class DisableSelectionPaintListener implements Listener {
    final BusinessObjectDialog owner;

    /**
     * Constructs a new instance of this class.
     * @param parent 
     */
    DisableSelectionPaintListener(BusinessObjectDialog parent) {
        owner = parent;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event) {
        // Unselected items are left to normal painting.
        if ((event.detail & SWT.SELECTED) == 0) {
            return;
        }
        GC gc = event.gc;
        // Keeps the current background and black text, then clearing SELECTED stops SWT drawing
        // the selection highlight.
        gc.setBackground(gc.getBackground());
        gc.setForeground(GefResources.BLACK);
        event.detail &= ~SWT.SELECTED;
    }
}
