/*
 * Redoes the most recently undone command on the application's shared command stack when the
 * widget is selected; default selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RedoSelectionListener2 implements SelectionListener
{
    RedoSelectionListener2 (EventsDialog2 owner)
    {
        this.owner = owner;
    }

    public void widgetDefaultSelected (SelectionEvent e)
    {
    }

    public void widgetSelected (SelectionEvent e)
    {
        Application.commandStack.redo();
    }

    private final EventsDialog2 owner;
}
