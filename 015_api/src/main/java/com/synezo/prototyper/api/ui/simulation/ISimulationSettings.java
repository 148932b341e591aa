package com.synezo.prototyper.api.ui.simulation;

/**
 * Adds nothing; it gives simulation settings a type distinct from share settings.
 */
public interface ISimulationSettings extends IGenerationSettings {}
