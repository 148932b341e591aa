/*
 * Steps the owning events dialog's index back by two, then undoes the last command on the
 * application's shared command stack.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.Application;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class UndoSelectionListener2 implements SelectionListener
{
    UndoSelectionListener2 (EventsDialog2 owner)
    {
        this.owner = owner;
    }

    public void widgetDefaultSelected (SelectionEvent e)
    {
    }

    public void widgetSelected (SelectionEvent e)
    {
        // The two decrements lower the index by two, for example from 5 to 3, before the undo
        // runs.
        owner.index --;
        owner.index --;
        Application.commandStack.undo();
    }

    private final EventsDialog2 owner;
}
