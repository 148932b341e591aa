package com.synezo.pcontrols.ptree;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Updates the tree's selection state when an item is selected without the modifier key.
 */
class ModifierSelectionListener implements SelectionListener {
    final PTitledTree owner;

    ModifierSelectionListener(PTitledTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent pEvent) {
        // Selections made while MOD1 is held are left alone here. Only a plain selection clears
        // the owner's selected state.
        if ((pEvent.stateMask & SWT.MOD1) == 0) {
            owner.setSelectedNotifying(false, true);
        }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent pEvent) {
    }
}
