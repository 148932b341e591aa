/*
 * On selection, switches the owner link composite into previous-screen mode. It does this only
 * while the previous-screen button is visible, so events that arrive while it is hidden leave the
 * mode unchanged.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CollapseGroupListener implements SelectionListener {
    final LinkToComposite owner;

    CollapseGroupListener(LinkToComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        if (LinkToComposite.getPreviousScreenButton(owner).isVisible())
            LinkToComposite.callSelectPreviousScreenMode(owner);
    }
}
