/*
 * Runnable that defers the events dialog refresh. run only posts a RefreshAsyncRunnable with the
 * same flag and widget to the default display with asyncExec, so the work happens later on the UI
 * thread. getDialog lets that task reach the dialog.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;

import org.eclipse.swt.widgets.Display;

class RefreshRunnable implements Runnable
{
    final EventsDialog dialog;

    private final boolean redrawOff;

    private final AbstractEventActionComposite widget;

    RefreshRunnable(final EventsDialog dialog, final boolean redrawOff, final AbstractEventActionComposite widget)
    {
        this.dialog = dialog;
        this.redrawOff = redrawOff;
        this.widget = widget;
    }

    @Override
    public void run()
    {
        Display.getDefault().asyncExec(new RefreshAsyncRunnable(this, redrawOff, widget));
    }

    static EventsDialog getDialog(final RefreshRunnable runnable)
    {
        return runnable.dialog;
    }
}
