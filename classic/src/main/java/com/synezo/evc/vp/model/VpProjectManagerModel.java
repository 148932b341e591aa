/*
 * Project manager whose shared instance lives in the inherited static instance field; every
 * project it makes through createEVCProjectModel is a VpProjectModel bound to this manager.
 */
package com.synezo.evc.vp.model;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

public class VpProjectManagerModel extends EVCProjectManagerModel {

    private VpProjectManagerModel(String projectName) {
        super(projectName);
    }

    private VpProjectManagerModel() {
        super();
    }

    public static EVCProjectManagerModel getInstance() {
        if (instance == null)
            instance = new VpProjectManagerModel();
        return instance;
    }

    /**
     * The name is used only when no instance exists yet; otherwise it is ignored and the current
     * instance is returned.
     */
    public static EVCProjectManagerModel getOrCreate(String projectName) {
        if (instance == null)
            instance = new VpProjectManagerModel(projectName);
        return instance;
    }

    /**
     * Unlike getInstance and getOrCreate, this always replaces the shared instance.
     */
    public static EVCProjectManagerModel create(String projectName) {
        instance = new VpProjectManagerModel(projectName);
        return instance;
    }

    protected EVCProjectModel createEVCProjectModel(String projectName, String projectLocation) {
        return new VpProjectModel(projectName, projectLocation, this);
    }
}
