/*
 * Refills the owning EventsComposite's clipboard with clones of every case of its current event
 * and resets copy and paste states to match. Case menus get copy back, block items get copy on and
 * paste off, and case figure controllers get paste off before the clipboard is filled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCase;

import java.util.Iterator;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshListener implements SelectionListener {

    final EventsComposite eventsComposite;

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        eventsComposite.clipboard.clear();
        CaseEditPart caseeditpart;
        // The update clause runs after the body assigns caseeditpart, so each part's menu gets its
        // copy item re-enabled.
        for (Iterator iterator = EventsComposite.getCaseEditParts(eventsComposite).iterator(); iterator.hasNext(); (caseeditpart.menu).setSecondItemEnabled(true)) {
            caseeditpart = (CaseEditPart) iterator.next();
        }

        BlockItem blockitem;
        for (Iterator iterator1 = EventsComposite.getBlockItems(eventsComposite).iterator(); iterator1.hasNext(); ) {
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
        for (Iterator iterator2 = EventsComposite.getCaseFigureHolders(eventsComposite).iterator(); iterator2.hasNext(); ) {
            casefigureholder = (CaseFigureHolder) iterator2.next();
            if (casefigureholder.controller != null) {
                (casefigureholder.controller).setPasteEnabled(false);
            }
        }

        EventCase eventcase;
        // The update clause adds the clone made in the body, so cases are stored in event order.
        for (Iterator iterator3 = EventsComposite.getEvent(eventsComposite).getCases().iterator(); iterator3.hasNext(); eventsComposite.clipboard.add(eventcase)) {
            eventcase = (EventCase) iterator3.next();
            eventcase = eventcase.getClone();
        }

        // Paste is turned on only when at least one case was copied, e.g. 3 cases give 3 clones
        // and paste on; an event with no cases leaves paste as it was.
        if (!eventsComposite.clipboard.isEmpty()) {
            eventsComposite.setPasteEnabled(true);
        }
    }

    RefreshListener(EventsComposite eventscomposite) {
        eventsComposite = eventscomposite;
    }
}
