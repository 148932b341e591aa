/*
 * Keeps the simulation dialog's include-comments option in the plugin preferences. Each selection
 * stores the button's selection state as the default of includeCommentsSimulate, not as its value.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class IncludeCommentsListener implements SelectionListener {

    final SimulationSettingsDialog owner;

    IncludeCommentsListener(SimulationSettingsDialog dialog) {
        this.owner = dialog;
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }

    public void widgetSelected(SelectionEvent selectionevent) {
        EVCPlugin.getDefault().getPreferenceStore().setDefault("includeCommentsSimulate", SimulationSettingsDialog.getIncludeCommentsButton(this.owner).getSelection());
    }
}
