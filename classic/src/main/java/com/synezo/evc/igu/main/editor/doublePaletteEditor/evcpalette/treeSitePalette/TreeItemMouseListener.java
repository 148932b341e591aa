/*
 * Turns mouse input on one event action's control into selection changes on the owning
 * EventsComposite: left-click selects, modifier left-click adds, right-click keeps or replaces the
 * selection, and double-click edits and runs. Selection state lives in the composite; this
 * listener decides which of its methods to call and in what order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

class TreeItemMouseListener implements MouseListener {

    final EventsComposite eventsComposite;
    private final Control control;
    private final EventAction action;

    public void mouseDoubleClick(MouseEvent mouseevent) {
        // Both selections are cleared first, so nothing selected earlier survives the
        // double-click.
        if (mouseevent.button == 1) {
            eventsComposite.clearSelection();
            eventsComposite.clearEventSelection();
            EventsComposite.editAction(eventsComposite, control, action);
            eventsComposite.runSelectedAction();
        }
    }

    public void mouseDown(MouseEvent mouseevent) {
        if (mouseevent.button == 1) {
            // Ctrl or Command held: add to the current selection
            if (mouseevent.stateMask == 262144 || mouseevent.stateMask == 4194304) {
                eventsComposite.selectAction(control, action, mouseevent.button, true);
            } else if (!EventsComposite.getSelectedActions(eventsComposite).isEmpty() && EventsComposite.getSelectedActions(eventsComposite).contains(action)) {
                eventsComposite.clearEventSelection();
                eventsComposite.selectAction(control, action, mouseevent.button, false);
                eventsComposite.unselectAction(control, action);
                if (EventsComposite.getModel(eventsComposite) != null) {
                    EventsComposite.getModel(eventsComposite).firePropertyChange("focusItem", null, null);
                }
            } else {
                eventsComposite.clearSelection();
                eventsComposite.clearEventSelection();
                eventsComposite.selectAction(control, action, mouseevent.button, false);
            }
        } else if (mouseevent.button == 3) {
            // A right-click on a selected action adds to the existing selection; otherwise this
            // action replaces it.
            if (!EventsComposite.getSelectedActions(eventsComposite).isEmpty() && EventsComposite.getSelectedActions(eventsComposite).contains(action)) {
                eventsComposite.selectAction(control, action, mouseevent.button, true);
            } else {
                eventsComposite.clearSelection();
                eventsComposite.clearEventSelection();
                eventsComposite.selectAction(control, action, mouseevent.button, false);
            }
        }
    }

    public void mouseUp(MouseEvent mouseevent) {
        // Focus is forced only onto a live control.
        if (mouseevent.widget instanceof Control && !mouseevent.widget.isDisposed()) {
            ((Control) mouseevent.widget).forceFocus();
        }
    }

    TreeItemMouseListener(EventsComposite eventscomposite, Control control1, EventAction eventaction) {
        eventsComposite = eventscomposite;
        control = control1;
        action = eventaction;
    }
}
