/*
 * Selecting the control marks the exec-action button as selected in OptionsPanel2. It shows the
 * exec-action panel only if the panel is not already visible.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleVisibilityListener extends SelectionAdapter {
    final OptionsPanel2 owner;
    ToggleVisibilityListener(OptionsPanel2 owner) {
        super ();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        OptionsPanel2.selectButton(owner, OptionsPanel2.getExecActionButton(owner));
        if (!OptionsPanel2.getExecActionPanel(owner).isVisible()) {
            OptionsPanel2.showPanel(owner, OptionsPanel2.getExecActionPanel(owner));
        }
    }
}
