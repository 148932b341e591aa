package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Create event" of the event toolbar: opens the event editor on the shown event.
 */
class CreateEventButtonListener extends SelectionAdapter {
    final EventsComposite owner;

    CreateEventButtonListener(EventsComposite owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        new ModifyEventAction(EventsComposite.getCurrentModel(owner), EventsComposite.getEvent(owner)).run();
    }
}
