package com.synezo.evc.model.settings.generation;

import com.synezo.prototyper.api.ui.simulation.ISimulationSettings;

/**
 * Generation options for running the simulation, with no filter or teamwork data.
 */
public class SimulationSettings extends GenerationSettingsBase implements ISimulationSettings {

    /**
     * Method to copy a Simulation Settings into other Simulation Settings.
     * 
     * @param {@link SimulationSettings} from which parameters will be copied.
     */
    public void copyFrom(SimulationSettings settings) {
        // Copies every field of the base class except showScenarioDevices.
        this.setFitScreen(settings.hasApiFitScreen());
        this.setScale(settings.getApiScale());
        this.setHighlight(settings.hasApiHighlight());
        this.setIncludeScenarios(settings.hasApiIncludeScenarios());
        this.setIncludeRequirements(settings.hasApiIncludeRequirements());
        this.setTopPanel(settings.hasApiTopPanel());
        this.setDeviceTools(settings.hasApiDeviceTools());
        this.setRotate(settings.hasApiRotate());
        this.setGestureTool(settings.hasApiGestureTool());
        this.setStartOnOriginalWidthMode(settings.isApiStartOnOriginalWidthMode());
        this.setZoom(settings.hasApiZoom());
    }

}
