package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class VisibilityToggleAdapter extends SelectionAdapter {
    final EventsDialog owner;

	VisibilityToggleAdapter(EventsDialog owner) { this.owner = owner; }

	@Override
    public void widgetSelected(SelectionEvent e)
    {
		// The link-to button is always selected. The screen link panel is shown only when it is
		// hidden.
		EventsDialog.selectButton(owner, EventsDialog.getLinkToButton(owner));
        if (!EventsDialog.getScreenLinkPanel(owner).isVisible())
            EventsDialog.showPanel(owner, EventsDialog.getScreenLinkPanel(owner));
    }
}
