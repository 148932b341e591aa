/*
 * On selection, switches the owner link composite into link mode. It does this only while the
 * screen button is visible; otherwise the event leaves the current mode alone.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleGroupListener implements SelectionListener {
    final LinkToComposite owner;

    ToggleGroupListener(LinkToComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        if (LinkToComposite.getScreenButton(owner).isVisible())
            LinkToComposite.callSelectLinkMode(owner);
    }
}
