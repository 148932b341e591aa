/*
 * Adapts the canvas edit part for custom component editing. The mobile layer is reset to the
 * current project's simulation device. After each visual refresh, the background layer is hidden
 * and disabled and the size layer is hidden.
 */
package com.synezo.evc.igu.gef.editParts.customComponents;

import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.DeviceFrameLayer;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;

/**
 * {@link CanvasEditPart} class that modifies behaviors to adapt for Custom
 * Component edition.
 *
 */
public class CustomComponentCanvasEditPart extends CanvasEditPart {

    @Override
    protected void updateMobileLayer(AbstractCanvas ac) {
        // The canvas argument is only checked against null here. When it is null or the mobile
        // layer is absent, nothing is reset.
        if (this.getLayer("Mobile Layer") != null
                && ac != null) {
            // The device comes from the simulation settings of the current project.
            SimulationDevice sd = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getSimulationSettings().getApiSimulationDevice();
            if (this.getLayer("Mobile Layer") != null
                    && this.getLayer("Mobile Layer") instanceof DeviceFrameLayer) {
                ((DeviceFrameLayer) this.getLayer("Mobile Layer")).resetFigures(sd);
            }
        }
    }
    
    @Override
    protected void refreshVisuals() {
        // Hiding after the superclass refresh makes these settings the last ones applied on every
        // refresh.
        super.refreshVisuals();
        if(this.getLayer("Background Layer") != null) {
            this.getLayer("Background Layer").setVisible(false);
            this.getLayer("Background Layer").setEnabled(false);
        }
        if(this.getLayer("Size Layer") != null) {
            this.getLayer("Size Layer").setVisible(false);
        }
    }
}
