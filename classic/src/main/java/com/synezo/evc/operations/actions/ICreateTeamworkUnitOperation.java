package com.synezo.evc.operations.actions;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

/**
 * Operations that create new models in the project.
 *
 */
public interface ICreateTeamworkUnitOperation {

    /**
     *
     * @return the models that the operation created
     */
    List<AbstractModel> getModelsCreated();

}
