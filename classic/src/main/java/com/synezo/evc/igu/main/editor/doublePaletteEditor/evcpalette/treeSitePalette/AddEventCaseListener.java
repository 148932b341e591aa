/*
 * Menu handler that runs ModifyEventAction on the menu's event case block, its parent case and
 * that case's parent event, in the owning composite's current model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddEventCaseListener extends SelectionAdapter
{
	final EventCaseMenu owner;
    AddEventCaseListener(EventCaseMenu eventCaseMenu)
    {
      owner = eventCaseMenu;
    }

    public void widgetSelected(SelectionEvent e)
    {
      // No event action is passed and no selection is checked, so this runs even when no action is
      // selected.
      new ModifyEventAction(EventsComposite.getCurrentModel(EventCaseMenu.getOwner(owner)), EventCaseMenu.getEventCaseBlock(owner).getParentCase().getParentEvent(), EventCaseMenu.getEventCaseBlock(owner).getParentCase(), EventCaseMenu.getEventCaseBlock(owner)).run();
    }
}
