package com.synezo.generator.application.simulation;

import com.synezo.evc.model.actions.ResourceContainer;
import com.synezo.evc.model.files.ProjectResource;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.PrototypeResourceCopier;

import java.util.Arrays;
import java.util.List;

public final class SimulationResourceProvider extends PrototypeResourceCopier {
    public SimulationResourceProvider(ApplicationContext context) {
        super(context);
    }

    @Override
    protected List<ProjectResource<?>> getResourceItems(ApplicationContext context) {
        List<ProjectResource<?>> resourceItems = context.getResources(
                Arrays.asList(EVCProjectModel.ResourceFilter.UI, EVCProjectModel.ResourceFilter.SCENARIOS));
        // Canvas resources are added only when the current canvas is a ResourceContainer. Any
        // other canvas, or a null one, leaves just the UI and scenario resources.
        if (context.getCanvas() instanceof ResourceContainer) {
            resourceItems.addAll(((ResourceContainer) context.getCanvas()).getResources(true));
        }
        return resourceItems;
    }
}
