/*
 * Chooses the files copied into a simulation: the context's UI and scenario resources, plus the
 * current canvas's own resources when that canvas is an IItem.
 */
package com.synezo.generator.application.simulation;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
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
    protected List<EVCFileHandler<?>> getResourceItems(ApplicationContext context) {
        List<EVCFileHandler<?>> resourceItems = context.getResources(
                Arrays.asList(EVCProjectModel.ResourceFilter.UI, EVCProjectModel.ResourceFilter.SCENARIOS));
        // instanceof is false for a null canvas or for one that is not an IItem, and then only the
        // filtered project resources are returned. Otherwise the list from context.getResources is
        // extended in place.
        if (context.getCanvas() instanceof IItem) {
            resourceItems.addAll(((IItem) context.getCanvas()).getResources(true));
        }
        return resourceItems;
    }
}
