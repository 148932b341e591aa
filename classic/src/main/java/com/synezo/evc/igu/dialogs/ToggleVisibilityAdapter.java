/*
 * On selection, marks the owner's move-element button as the chosen one and shows the move-element
 * panel. It calls showPanel only when that panel is not already visible.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleVisibilityAdapter extends SelectionAdapter {

    final OptionsPanel2 owner;

    ToggleVisibilityAdapter(OptionsPanel2 owner) {
        this.owner = owner;
    }

    /**
     * {@inheritDoc}
     */
    public void widgetSelected(SelectionEvent e) {
        OptionsPanel2.selectButton(owner, OptionsPanel2.getMoveElementButton(owner));
        if (!OptionsPanel2.getMoveElementPanel(owner).isVisible()) {
            OptionsPanel2.showPanel(owner, OptionsPanel2.getMoveElementPanel(owner));
        }
    }
}
