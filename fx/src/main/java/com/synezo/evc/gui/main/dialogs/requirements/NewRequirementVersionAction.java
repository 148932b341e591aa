/*
 * Wraps a SaveRequirementOperation2 for one requirement in a CompoundCommand and runs it on the
 * application's command stack, returning the stack's status. The operation reads its inputs from
 * its settings map under ParameterKeyType names, so run fills in the field values, the category
 * and the dialog-skip flag before executing. The three fields set in the constructor are read only
 * in run.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.SaveRequirementOperation2;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

/**
 * Adds a new version of a requirement, built from the given field values and category, and makes
 * it the active one. No dialog is shown.
 */
public class NewRequirementVersionAction extends Action {

    private Requirement2 requirement;
    private HashMap<String, String> fieldValues;
    private String category;

    public NewRequirementVersionAction(Requirement2 requirement, HashMap<String, String> fieldValues,
            String category) {
        this.requirement = requirement;
        this.fieldValues = fieldValues;
        this.category = category;
    }

    @Override
    public ActionStatus run() {
        SaveRequirementOperation2 operation = new SaveRequirementOperation2(requirement);
        // All settings are put before the operation is handed to the stack, since they are its
        // only inputs besides the requirement.
        operation.getSettings().put(ParameterKeyType.SAVE_REQUIREMENT.name(), fieldValues);
        operation.getSettings().put(ParameterKeyType.CATEGORY.name(), category);
        operation.getSettings().put(ParameterKeyType.OMIT_DIALOG.name(), true);

        // The stack's ActionStatus is passed back to the caller unchanged.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public MetricActionNames getMetricName() {
        // Runs of this action are tagged NEW_REQ_VERSION for metrics.
        return MetricActionNames.NEW_REQ_VERSION;
    }
}
