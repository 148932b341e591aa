/*
 * Base for operations that create a teamwork unit: it reports the current selection as the created
 * models, declares metrics and selects nothing after undo. getCurrentProject4 gives subclasses the
 * project manager's current project cast to ScenarioProjectModel.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

public class CreateTeamworkUnitOperation extends Operation implements ICreateTeamworkUnitOperation {

    public CreateTeamworkUnitOperation(AbstractModel model) {
        super(model);
    }

    @Override
    public int getType() {
        return 0;
    }


    protected ScenarioProjectModel getCurrentProject4() {
        return (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }


    @Override
    public List<AbstractModel> getModelsCreated() {

        // A new list, so callers may change it without altering the list getSelectionModels
        // returned.
        List<AbstractModel> ret = new ArrayList<AbstractModel>();
        ret.addAll(getSelectionModels());
        return ret;
    }


    @Override
    public boolean hasMetrics() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return new ArrayList<AbstractModel>();
    }


}
