package com.synezo.prototyper.api.ui.simulation;

/**
 * Adds nothing; it gives simulation settings a type distinct from share settings.
 */
public interface ISimulationSettings extends IGenerationSettings {
    // The model keeps no simulation device, iOS version or app icon per project (devices are per
    // canvas now): the older engine's PostProcess reads these defaults, a plain web run.
    default SimulationDevice getApiSimulationDevice() { return SimulationDevice.WEB; }
    default SimulationiOSVersion getApiSimulationiOSVersion() { return null; }
    default String getApiAppIcon() { return null; }
    default String getApiAppIconName() { return null; }
}
