/*
 * On selection, disables the owner's width and height fields, which it reaches through
 * PopupComposite's static accessors; default selection does nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DisableSelectionListener implements SelectionListener {
    final PopupComposite owner;

    DisableSelectionListener(PopupComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        PopupComposite.getWidthField(owner).setEnabled(false);
        PopupComposite.getHeightField(owner).setEnabled(false);
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
