/*
 * Moves the menu's event case one position up by running a MoveEventCaseUpAction on the owning
 * EventsComposite's model; CaseDropdownMenu disables this item when the case is first or alone.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.MoveEventCaseUpAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenCaseListener extends SelectionAdapter {

    final CaseDropdownMenu dropdownMenu;

    public void widgetSelected(SelectionEvent selectionevent) {
        (new MoveEventCaseUpAction(EventsComposite.getModel(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)), CaseDropdownMenu.getEventCase(dropdownMenu))).run();
    }

    OpenCaseListener(CaseDropdownMenu casedropdownmenu) {
        dropdownMenu = casedropdownmenu;
    }
}
