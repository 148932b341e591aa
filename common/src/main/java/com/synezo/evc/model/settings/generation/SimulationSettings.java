package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.actions.EVCAppIcon;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.synezo.prototyper.api.ui.simulation.ISimulationSettings;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.simulation.SimulationiOSVersion;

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

    // The device, orientation, iOS version and home screen icon the simulation settings
    // dialog picks (ChangeSimulationSettingsOperation); a plain web run until one is picked.
    private SimulationDevice simulationDevice = SimulationDevice.WEB;
    private DeviceOrientation simulationOrientation;
    private SimulationiOSVersion simulationiOSVersion;
    private EVCAppIcon appIcon;

    @Override
    public SimulationDevice getApiSimulationDevice() {
        return simulationDevice;
    }

    public void setSimulationDevice(SimulationDevice simulationDevice) {
        this.simulationDevice = simulationDevice;
    }

    public DeviceOrientation getApiSimulationOrientation() {
        return simulationOrientation;
    }

    public void setSimulationOrientation(DeviceOrientation simulationOrientation) {
        this.simulationOrientation = simulationOrientation;
    }

    @Override
    public SimulationiOSVersion getApiSimulationiOSVersion() {
        return simulationiOSVersion;
    }

    public void setSimulationiOSVersion(SimulationiOSVersion simulationiOSVersion) {
        this.simulationiOSVersion = simulationiOSVersion;
    }

    public EVCAppIcon getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(EVCAppIcon appIcon) {
        this.appIcon = appIcon;
    }

    // The simulation size in pixels the new-project and simulation settings dialogs pick; the project
    // opener copies it into the project's canvas size.
    private int width;
    private int height;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
