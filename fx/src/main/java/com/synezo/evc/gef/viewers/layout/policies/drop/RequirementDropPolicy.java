package com.synezo.evc.gef.viewers.layout.policies.drop;

import com.synezo.evc.gef.policies.ModelPolicy;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.AssociateRequirementOperation;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;

/**
 * Drop of a requirement: the requirement is linked to the element it is dropped on.
 */
public class RequirementDropPolicy extends ModelPolicy {

    public RequirementDropPolicy(Requirement requirement) {
        super(requirement);
    }

    @Override
    public Operation createHandler() {
        // The link goes to the requirement's active version.
        AssociateRequirementOperation operation = new AssociateRequirementOperation(
                ((Requirement) getDraggedElement()).getActiveVersion());
        operation.getSettings().put(ParameterKeyType.ELEMENT.name(), getElement().getRequirements());
        return operation;
    }
}
