/*
 * Base for the requirement operations. When each instance is built, it looks up the current
 * project and that project's requirements manager and keeps both for the subclasses. It reports
 * the requirements manager as the only model to process and gives no label.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;

import java.util.ArrayList;
import java.util.List;

public abstract class RequirementOperation extends EvcBaseOperation{

    /**
     * Field initializers run during construction, so the operation keeps the project that is
     * current then for its whole life.
     */
    protected RequirementsManagerModel requirementsModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();
    protected EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

    public RequirementOperation(ModelElement source) {
         super(source);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        // A new list holding just the requirements manager is returned on each call.
        List<ModelElement> modelsToProcess = new ArrayList<>();
        modelsToProcess.add(requirementsModel);
        return modelsToProcess;
    }
}
