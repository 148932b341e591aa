/*
 * Copies one event case into the owning EventsComposite's clipboard, then updates copy and paste
 * states across the composite's case menus, block items and case figures. Afterwards the clipboard
 * holds just this case and case paste is switched on.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCase;

import java.util.Iterator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyCaseListener extends SelectionAdapter {

    final CaseDropdownMenu dropdownMenu;

    public void widgetSelected(SelectionEvent selectionevent) {
        // Clearing first replaces any earlier content, so the clipboard ends up holding only the
        // clone added below.
        com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu).clipboard.clear();
        EventsComposite.setPasteEnabled(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu), true);
        // The clipboard receives getClone's result, not the case object itself.
        EventCase eventcase = CaseDropdownMenu.getEventCase(dropdownMenu).getClone();
        com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu).clipboard.add(eventcase);
        // Disables copy on the menu of the case just copied and re-enables it on every other case
        // menu; parts without a menu are skipped. Matching uses equals against the original case,
        // not the clone.
        for (Iterator iterator = EventsComposite.getCaseEditParts(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)).iterator(); iterator.hasNext(); ) {
            CaseEditPart caseeditpart = (CaseEditPart) iterator.next();
            if (caseeditpart.menu != null && (caseeditpart.eventCase).equals(CaseDropdownMenu.getEventCase(dropdownMenu))) {
                (caseeditpart.menu).setSecondItemEnabled(false);
                continue;
            }
            if (caseeditpart.menu != null) {
                (caseeditpart.menu).setSecondItemEnabled(true);
            }
        }

        BlockItem blockitem;
        // Every block item's label bar and header get copy on and paste off, and its actions row
        // gets paste off, because the clipboard now holds a case.
        for (Iterator iterator1 = EventsComposite.getBlockItems(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)).iterator(); iterator1.hasNext(); ) {
            blockitem = (BlockItem) iterator1.next();
            if (blockitem.labelBar != null) {
                (blockitem.labelBar).setCopyEnabled(true);
                (blockitem.labelBar).setPasteEnabled(false);
            }
            if (blockitem.header != null) {
                (blockitem.header).setCopyEnabled(true);
                (blockitem.header).setPasteEnabled(false);
            }
            if (blockitem.actionsRow != null) {
                (blockitem.actionsRow).setPasteEnabled(false);
            }
        }

        CaseFigureHolder casefigureholder;
        // Case figure controllers lose paste as well.
        for (Iterator iterator2 = EventsComposite.getCaseFigureHolders(com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.CaseDropdownMenu.getOwner(dropdownMenu)).iterator(); iterator2.hasNext(); ) {
            casefigureholder = (CaseFigureHolder) iterator2.next();
            if (casefigureholder.controller != null) {
                (casefigureholder.controller).setPasteEnabled(false);
            }
        }

    }

    CopyCaseListener(CaseDropdownMenu casedropdownmenu) {
        dropdownMenu = casedropdownmenu;
    }
}
