package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * This is an abstract impl for general project options settings.
 */
public abstract class SettingsBase {

    /**
     * Settings folder path (within project)
     */
    public static final String SIMULATION_DIR = "simulation";

    /**
     * Project.
     */
    protected EVCProjectModel project;

    /**
     * Base constructor
     * 
     * @param project
     *            the current project
     */
    public SettingsBase(EVCProjectModel project) {
        // The project is kept as given. Subclasses read and write its settings through it.
        this.project = project;
    }

}
