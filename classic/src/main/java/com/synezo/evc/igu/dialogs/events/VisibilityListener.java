/*
 * Listener that re-shows the action selector when it exists and is hidden, then always activates
 * the variable step, without the checks on the other steps that EventTypeListener makes.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class VisibilityListener implements Listener
{
    final EventsDialog dialog;

    VisibilityListener(final EventsDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void handleEvent(final Event event)
    {
        if(EventsDialog.getActionSelector(dialog) != null && !EventsDialog.getActionSelector(dialog).isVisible())
        {
            EventsDialog.getActionSelector(dialog).setVisible(true);
        }

        EventsDialog.getVariableStep(dialog).activate();
    }
}
