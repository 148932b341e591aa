/*
 * Paints a selected item without its selection highlight: when SWT flags the item as selected, it
 * sets the foreground to black and clears the selected bit from the event.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BannerPaintListener implements Listener
{
    BannerPaintListener (BusinessObjectDialog owner)
    {
        this.owner = owner;
    }

    public void handleEvent (Event event)
    {
        // Items that are not flagged as selected are left to paint normally.
        if ((event.detail & SWT.SELECTED) == 0)
            return;

        GC gc = event.gc;

        gc.setBackground (gc.getBackground ());
        gc.setForeground (GefResources.BLACK);

        // keep the item from being drawn as selected.
        event.detail &= ~SWT.SELECTED;
    }

    private final BusinessObjectDialog owner;
}
