/*
 * Menu handler that runs MoveEventActionUpAction on the first selected event action in the owning
 * composite's current model.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.MoveEventActionUpAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteEventActionListener extends SelectionAdapter
{
	final EventCaseMenu owner;
    DeleteEventActionListener(EventCaseMenu eventCaseMenu)
    {
      owner = eventCaseMenu;
    }

    public void widgetSelected(SelectionEvent e)
    {
      // Nothing happens without a selection; when several actions are selected, only the first,
      // get(0), is passed.
      if (!EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).isEmpty()) 
        new MoveEventActionUpAction(EventsComposite.getCurrentModel(EventCaseMenu.getOwner(owner)), EventsComposite.getSelectedActions(EventCaseMenu.getOwner(owner)).get(0)).run();
    }
}
