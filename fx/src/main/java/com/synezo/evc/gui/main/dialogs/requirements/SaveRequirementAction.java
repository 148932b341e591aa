/*
 * Packs one requirement and its edited field map into a SaveRequirementOperation, wraps it in a
 * CompoundCommand and executes it on the application's command stack. The category is not passed
 * in separately. It is read from the same map under the fixed category field's name, so a map
 * without that key gives a null category. getMetricName returns null, so the action names no
 * metric.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.SaveRequirementOperation;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

/**
 * Saves the edited field values of a requirement version through the command manager. The
 * category is the value of the map's category field; no dialog is shown.
 */
public class SaveRequirementAction extends Action {

    private Requirement2 requirement;
    private HashMap<String, String> fieldValues;

    public SaveRequirementAction(Requirement2 requirement, HashMap<String, String> fieldValues) {
        this.requirement = requirement;
        this.fieldValues = fieldValues;
    }

    @Override
    public ActionStatus run() {
        SaveRequirementOperation operation = new SaveRequirementOperation(requirement);
        operation.getSettings().put(ParameterKeyType.SAVE_REQUIREMENT.name(), fieldValues);
        // The map is both the saved values and the source of the category, so both come from one
        // edit.
        operation.getSettings().put(ParameterKeyType.CATEGORY.name(),
                fieldValues.get(RequirementFixField.CATEGORY.getName()));
        operation.getSettings().put(ParameterKeyType.OMIT_DIALOG.name(), true);

        // The stack's status is returned as is.
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
