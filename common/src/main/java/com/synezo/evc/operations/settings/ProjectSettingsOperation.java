/*
 * Generation settings operation that edits the project model's simulation settings and also adds
 * that settings object to its related projects.
 */
package com.synezo.evc.operations.settings;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.settings.generation.GenerationSettingsBase;

import java.util.List;

public class ProjectSettingsOperation
        extends AbstractGenerationSettingsOperation {

    public ProjectSettingsOperation(EVCProjectModel model) {
        super(model);
    }

    @Override
    protected GenerationSettingsBase getGenerationSettings() {
        return model.getSimulationSettings();
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        // A raw List lets the settings object be appended to the list the base returns.
        List list = super.getRelatedProjects();
        list.add(getGenerationSettings());
        return list;
    }
}
