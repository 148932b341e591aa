package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * A dispose listener that also disposes the owner's region.
 */
class DialogDisposeCleanup implements DisposeListener
{
    /**
     * Outer class instance.
     */
    final TooltipShell owner;

    /**
     * Instantiates a new dialog dispose cleanup.
     *
     * @param _owner the _owner
     */
    DialogDisposeCleanup(TooltipShell _owner)
    {
        owner = _owner;
    }

    /**
     * Gets invoked when the widget is disposed.
     *
     * @param event the event
     */
    public void widgetDisposed(DisposeEvent event)
    {
        // The region is disposed together with the widget. The checks let this run when there is
        // no region or it is already disposed.
        if (owner.region != null && !owner.region.isDisposed()) owner.region.dispose();
    }
}
