package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.RequirementFieldsVisibilityOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows or hides one requirement field (its column in the requirements views), as a check item
 * of the requirements filter.
 */
public class ManageRequirementsFilterAction extends Action {

    private final RequirementField field;

    public ManageRequirementsFilterAction(RequirementField field) {
        this.field = field;
    }

    /**
     * Runs the field visibility operation with every field of the project, this one flipped: the
     * operation removes the fields it is not given.
     */
    @Override
    public ActionStatus run() {
        RequirementsManagerModel rmm = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManagerModel();
        List<List<Object>> fields = new ArrayList<>();
        for (RequirementField reqField : rmm.getFields()) {
            boolean visible = reqField.getName().equals(field.getName()) ? !reqField.isVisible() : reqField.isVisible();
            fields.add(new ArrayList<Object>(Arrays.asList(reqField.getName(), visible)));
        }
        RequirementFieldsVisibilityOperation operation = new RequirementFieldsVisibilityOperation(rmm);
        OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.REQUIREMENTS_FIELDS.name(), fields);
        operation.mergeSettings(params);
        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
