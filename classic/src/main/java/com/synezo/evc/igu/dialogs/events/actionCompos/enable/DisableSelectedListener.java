/*
 * Listens to the "disable" radio button and records "disabled" as the owner's remembered choice.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.enable;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DisableSelectedListener implements SelectionListener {

    final EnableOptionsComposite owner;

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    DisableSelectedListener(EnableOptionsComposite _owner) {
        owner = _owner;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        // The choice changes only while the button is visible, so events that arrive while the
        // options are hidden leave the value that setVisible(true) restores.
        if (EnableOptionsComposite.getDisableButton(owner).isVisible()) {
            owner.enabledSelected = false;
        }
    }
}
