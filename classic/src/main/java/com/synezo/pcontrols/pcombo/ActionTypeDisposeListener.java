/*
 * Closes the owning step composite's menu when the widget this listener is registered on is
 * disposed, by passing the owner to the static closeMenu.
 */
package com.synezo.pcontrols.pcombo;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ActionTypeDisposeListener implements DisposeListener {

    final ActionTypeStepComposite owner;

    ActionTypeDisposeListener(ActionTypeStepComposite owner) {
        this.owner = owner;
    }

    public void widgetDisposed(DisposeEvent e) {

        ActionTypeStepComposite.closeMenu(owner);
    }
}
