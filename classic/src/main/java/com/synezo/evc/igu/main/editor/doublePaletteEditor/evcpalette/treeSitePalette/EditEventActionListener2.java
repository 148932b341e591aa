/*
 * Menu handler that runs ModifyEventAction with the menu's event case block, its parent case and
 * event, and the first selected event action, in the owning composite's current model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditEventActionListener2 extends SelectionAdapter
{
    final EventCaseMenu owner;

    EditEventActionListener2(EventCaseMenu eventCaseMenu)
    {
        owner = eventCaseMenu;
    }

    public void widgetSelected(SelectionEvent e)
    {
        // The guard keeps get(0) from failing on an empty selection; any later selected actions
        // are ignored.
        if (!EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).isEmpty()) {
            new ModifyEventAction(EventsComposite.getCurrentModel(EventCaseMenu.getOwner(owner)), EventCaseMenu.getEventCaseBlock(owner).getParentCase().getParentEvent(), EventCaseMenu.getEventCaseBlock(owner).getParentCase(), EventCaseMenu.getEventCaseBlock(owner), EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).get(0)).run();
        }
    }
}
