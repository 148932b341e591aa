/*
 * Base for operations on project nodes. Its items are a copy of the source models, and its target
 * models are always empty, so getFirstTargetModel returns null.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Base class for all operations that work on project nodes
 *
 */
public abstract class ProjectOperation extends EvcBaseOperation implements ItemSource {

    public ProjectOperation(ModelElement target) {
        super(target);
    }

    /**
     * Looks up the manager's current project on every call rather than keeping one.
     */
    protected EVCProjectModel getProjectModel() {
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }

    @Override
    public List<ModelElement> getAllItems() {
        List<ModelElement> items = new ArrayList<>();
        items.addAll(getSourceModels());
        return items;
    }

    /**
     * A fresh empty list, replacing the base list that holds the target.
     */
    @Override
    public List<ModelElement> getTargetModels() {
        return new ArrayList<ModelElement>();
    }
}
