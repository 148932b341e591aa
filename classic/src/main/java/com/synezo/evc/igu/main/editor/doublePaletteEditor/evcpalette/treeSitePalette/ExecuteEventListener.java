/*
 * Pastes the clipboard of the EventsComposite that owns an EventCaseMenu into that menu's event
 * case block by running a PasteEventActionsAction, with null as the last argument.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.PasteEventActionsAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteEventListener extends SelectionAdapter {

    final EventCaseMenu eventCaseMenu;

    /**
     * Block and clipboard are read at click time, not when the listener is created.
     */
    public void widgetSelected(SelectionEvent selectionevent) {
        (new PasteEventActionsAction(EventsComposite.getModel(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventCaseMenu.getOwner(eventCaseMenu)), EventCaseMenu.getEventCaseBlock(eventCaseMenu), com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventCaseMenu.getOwner(eventCaseMenu).clipboard, null)).run();
    }

    ExecuteEventListener(EventCaseMenu eventcasemenu) {
        eventCaseMenu = eventcasemenu;
    }
}
