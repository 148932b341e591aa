/*
 * Supplies the shared project manager and makes it create ScenarioProjectModel projects. The
 * getInstance methods build the single instance on the first call, and later calls return it,
 * ignoring any root path passed. createInstance always replaces it with a new instance for the
 * given path.
 */
package com.synezo.evc.vp.model;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

public class ProjectManagerImpl extends EVCProjectManagerModel {

    private ProjectManagerImpl(String proyectRootPath) {
        super(proyectRootPath);
    }

    private ProjectManagerImpl() {
        super();
    }

    public static EVCProjectManagerModel getInstance() {
        if (instance == null) {
            instance = new ProjectManagerImpl();
        }
        return instance;
    }

    public static EVCProjectManagerModel getInstance(String proyectRootPath) {
        if (instance == null) {
            instance = new ProjectManagerImpl(proyectRootPath);
        }
        return instance;
    }

    public static EVCProjectManagerModel createInstance(String proyectRootPath) {
        instance = new ProjectManagerImpl(proyectRootPath);
        return instance;
    }

    /**
     * Factory hook of the base manager; every project it creates gets ScenarioProjectModel's
     * scenario and font handling.
     */
    protected EVCProjectModel createEVCProjectModel(String name, String path) {
        return new ScenarioProjectModel(name, path, this);
    }

}
