package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleVisibilityListener extends SelectionAdapter {
    final EventsDialog owner;
    ToggleVisibilityListener(EventsDialog owner) {
        super ();
        this.owner = owner;
    }

    /**
     * Selects the exec-action button and shows its panel only if it is hidden, so repeated clicks
     * change nothing.
     */
    public void widgetSelected(SelectionEvent e) {
        EventsDialog.selectButton(owner, EventsDialog.getExecActionButton(owner));
        if (!EventsDialog.getExecActionPanel(owner).isVisible()) {
            EventsDialog.showPanel(owner, EventsDialog.getExecActionPanel(owner));
        }
    }
}
