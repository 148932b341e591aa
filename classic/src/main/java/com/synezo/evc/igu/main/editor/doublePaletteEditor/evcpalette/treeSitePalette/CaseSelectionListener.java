/*
 * Removes the menu's event case from the owning EventsComposite's model by running a
 * RemoveEventCasesAction on a one-element list.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.RemoveEventCasesAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CaseSelectionListener extends SelectionAdapter {

    final CaseDropdownMenu dropdownMenu;

    public void widgetSelected(SelectionEvent selectionevent) {
        // The action takes a list, so the single case is wrapped in a new list built on each
        // click.
        List list = new ArrayList();
        list.add(CaseDropdownMenu.getEventCase(dropdownMenu));
        (new RemoveEventCasesAction(EventsComposite.getModel(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)), list)).run();
    }

    CaseSelectionListener(CaseDropdownMenu casedropdownmenu) {
        dropdownMenu = casedropdownmenu;
    }
}
