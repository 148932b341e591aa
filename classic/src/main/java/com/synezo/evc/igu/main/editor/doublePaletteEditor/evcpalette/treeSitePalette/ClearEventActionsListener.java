/*
 * Menu handler that removes every currently selected event action from the owning composite's
 * current model through RemoveEventActionsAction.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.RemoveEventActionsAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearEventActionsListener extends SelectionAdapter
{
    final EventCaseMenu owner;

    ClearEventActionsListener(EventCaseMenu eventCaseMenu)
    {
        owner = eventCaseMenu;
    }

    public void widgetSelected(SelectionEvent e)
    {
        // With no action selected nothing runs, so an empty list never reaches the action.
        if (!EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).isEmpty()) {
            new RemoveEventActionsAction(EventsComposite.getCurrentModel(EventCaseMenu.getOwner(owner)), EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner))).run();
        }
    }
}
