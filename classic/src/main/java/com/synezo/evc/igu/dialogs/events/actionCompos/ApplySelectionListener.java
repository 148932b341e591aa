/*
 * Copies the transition combo's selected index into the owning TransitionComposite on each
 * selection; default selection does nothing.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ApplySelectionListener implements SelectionListener {

    final TransitionComposite owner;

    ApplySelectionListener(TransitionComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.setSelectedIndex(owner.getTransitionCombo().getSelectionIndex());
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }
}
