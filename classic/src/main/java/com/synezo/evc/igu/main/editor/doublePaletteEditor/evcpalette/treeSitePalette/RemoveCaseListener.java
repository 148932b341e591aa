/*
 * Moves the menu's event case one position down through a MoveEventCaseDownAction;
 * CaseDropdownMenu disables this item for the last or only case.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.MoveEventCaseDownAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveCaseListener extends SelectionAdapter {

    final CaseDropdownMenu dropdownMenu;

    public void widgetSelected(SelectionEvent selectionevent) {
        (new MoveEventCaseDownAction(EventsComposite.getModel(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)), CaseDropdownMenu.getEventCase(dropdownMenu))).run();
    }

    RemoveCaseListener(CaseDropdownMenu casedropdownmenu) {
        dropdownMenu = casedropdownmenu;
    }
}
