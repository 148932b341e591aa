/*
 * Handles the first item of a CaseDropdownMenu: it builds a view for the menu's event case inside
 * the owning EventsComposite, opens description editing on that view, then repacks the view's
 * parent.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddCaseListener extends SelectionAdapter {

    final CaseDropdownMenu dropdownMenu;

    public void widgetSelected(SelectionEvent selectionevent) {
        CaseEditPart caseeditpart = EventsComposite.createCaseView(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu), CaseDropdownMenu.getEventCase(dropdownMenu));
        // Editing works on the case composite of the part created just above, so the two calls
        // must stay in this order.
        EventsComposite.editCaseDescription(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu), CaseDropdownMenu.getEventCase(dropdownMenu), caseeditpart.caseComposite, CaseDropdownMenu.getToolItem(dropdownMenu));
        (caseeditpart.caseComposite.getParent()).pack();
    }

    AddCaseListener(CaseDropdownMenu casedropdownmenu) {
        dropdownMenu = casedropdownmenu;
    }
}
