/*
 * Pastes the cases held in the owning EventsComposite's clipboard into its current event when the
 * listened widget is selected; default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.PasteEventCasesAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionRunListener implements SelectionListener {

    final EventsComposite eventsComposite;

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        // A new action is built on every click, so the model, event and clipboard are read at
        // click time rather than when the listener was created.
        Action action = new PasteEventCasesAction(EventsComposite.getModel(eventsComposite), com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.getEvent(eventsComposite), eventsComposite.clipboard);
        action.run();
    }

    ActionRunListener(EventsComposite eventscomposite) {
        eventsComposite = eventscomposite;
    }
}
