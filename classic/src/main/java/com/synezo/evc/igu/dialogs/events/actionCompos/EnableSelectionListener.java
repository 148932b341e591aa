/*
 * Counterpart of DisableSelectionListener: on selection, re-enables the owner's width and height
 * fields through PopupComposite's static accessors.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableSelectionListener implements SelectionListener {
    final PopupComposite owner;

    EnableSelectionListener(PopupComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        PopupComposite.getWidthField(owner).setEnabled(true);
        PopupComposite.getHeightField(owner).setEnabled(true);
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
