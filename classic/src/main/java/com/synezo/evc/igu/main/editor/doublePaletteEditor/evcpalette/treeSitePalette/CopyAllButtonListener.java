package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCase;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Copy all" of the event toolbar: the clipboard takes clones of every case of the shown event,
 * which the paste case button then pastes (as the case menu's copy does for one case).
 */
class CopyAllButtonListener extends SelectionAdapter {
    final EventsComposite owner;

    CopyAllButtonListener(EventsComposite owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        owner.clipboard.clear();
        for (EventCase eventCase : (List<EventCase>) (List) EventsComposite.getEvent(owner).getCases()) {
            owner.clipboard.add(eventCase.getClone());
        }
        EventsComposite.setPasteEnabled(owner, true);
    }
}
