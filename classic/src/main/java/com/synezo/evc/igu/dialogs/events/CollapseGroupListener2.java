/*
 * On selection, switches the owner link composite into URL mode. It does this only while the web
 * address button is visible; otherwise the event is ignored and the current mode stays.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CollapseGroupListener2 implements SelectionListener {
    final LinkToComposite owner;

    CollapseGroupListener2(LinkToComposite zis) {
        owner = zis;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        if (LinkToComposite.getWebAddressButton(owner).isVisible())
            LinkToComposite.callSelectUrlMode(owner);
    }
}
