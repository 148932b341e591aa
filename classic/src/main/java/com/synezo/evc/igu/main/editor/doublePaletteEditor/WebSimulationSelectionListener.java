/*
 * Chooses how to preview the project on click. If the project's simulation settings name the web
 * device, it publishes through the controller; otherwise it runs the registered view-in-device
 * action.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.usernote.ViewInDeviceAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class WebSimulationSelectionListener implements SelectionListener {

    final TopUiComposite controller;

    WebSimulationSelectionListener(TopUiComposite obj) {
        this.controller = obj;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // equals is called on the device read from the settings, so a null device there throws
        // NullPointerException instead of reaching the else branch.
        if (controller.getLayoutEditor().getEVCProjectModel().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB))
            controller.publishUsernote();
        else
            controller.getLayoutEditor().getActionRegistry()
                    .getAction(ViewInDeviceAction.VIEW_ACTION_ID).run();
    }

}
