/*
 * Keeps the options group's visibility in step with the open-new-window button: each selection
 * passes the button's current checked state to the owner's setOptionsVisibleOf.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CheckboxSelectionListener implements SelectionListener {
    final LinkToComposite owner;

    CheckboxSelectionListener(LinkToComposite zis) {
        owner = zis;
    }

    /**
     * Default selection does nothing; only a plain selection updates the options.
     */
    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        LinkToComposite.setOptionsVisibleOf(owner, LinkToComposite.getOpenNewWindowButton(owner).getSelection());
    }
}
