/*
 * Runs a ModifyEventAction on the owning EventsComposite's model and current event whenever the
 * listened widget is selected; default selection does nothing.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.ModifyEventAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ActionSelectionListener implements SelectionListener {

    final EventsComposite eventsComposite;

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        // Model and event are fetched on each click, so the action targets the event that is
        // current at that moment.
        Action action = new ModifyEventAction(EventsComposite.getModel(eventsComposite), com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.EventsComposite.getEvent(eventsComposite));
        action.run();
    }

    ActionSelectionListener(EventsComposite eventscomposite) {
        eventsComposite = eventscomposite;
    }
}
