package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;
import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Add condition block" of a case: opens the event editor on the case, where the new condition
 * block is built (as the case menu's new item does for a block).
 */
class AddConditionLinkListener extends SelectionAdapter {
    final EventsComposite owner;
    private final EventCase eventCase;

    AddConditionLinkListener(EventsComposite owner, EventCase eventCase) {
        this.owner = owner;
        this.eventCase = eventCase;
    }

    public void widgetSelected(SelectionEvent e) {
        new ModifyEventAction(EventsComposite.getCurrentModel(owner), eventCase.getParentEvent(), eventCase).run();
    }
}
