/*
 * Creates a requirement from one stored model element by wrapping a CreateRequirementOperation in
 * a CompoundCommand and executing it on the application's command stack, returning that stack's
 * status.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.commentables.requirements.CreateRequirementOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ActivateRequirementVersionAction extends Action {

    private ModelElement requirement;

    public ActivateRequirementVersionAction(ModelElement node) {
        this.requirement = node;
    }

    @Override
    public ActionStatus run() {
        // The element is fixed at construction, so every run of this action works on the same
        // node.
        CreateRequirementOperation operation = new CreateRequirementOperation(requirement);

        CompoundCommand undo = new CompoundCommand(operation);
        return Application.instance.getCommandStack().execute(undo);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ACTIVATE_REQ_VERSION;
    }
}
