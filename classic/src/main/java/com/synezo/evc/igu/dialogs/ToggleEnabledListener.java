/*
 * Selecting the control enables the project combo and disables the new-name text in
 * UsernoteProjectsDialog. Default selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleEnabledListener implements SelectionListener {
    final UsernoteProjectsDialog owner;
    ToggleEnabledListener(UsernoteProjectsDialog owner) {
        super ();
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        UsernoteProjectsDialog.getProjectCombo(owner).setEnabled(true);
        UsernoteProjectsDialog.getNewNameText(owner).setEnabled(false);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }
}
