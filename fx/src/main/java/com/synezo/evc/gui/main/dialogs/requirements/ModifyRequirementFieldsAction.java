/*
 * Lets the user change which requirement fields are shown. getParams fills the parameters with one
 * SettingEntry per field of the current project's requirements model. After they are edited, run
 * turns the entries into plain lists, merges them into a RequirementFieldsVisibilityOperation, and
 * executes it on the command stack. Both methods use the REQUIREMENTS_FIELDS key, with different
 * value types.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SettingEntry;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.RequirementFieldsVisibilityOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class ModifyRequirementFieldsAction extends ParameterizedAction {
    @Override
    public OperationParameters getParams() {
        RequirementsManagerModel rmm = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManagerModel();
        OperationParameters params = new OperationParameters();

        List<SettingEntry> fieldEntries = new ArrayList<SettingEntry>();
        for (RequirementField reqField: rmm.getFields()){
            // The second and third constructor arguments both take the field's visibility, so each
            // entry starts with its two flags equal.
            fieldEntries.add(new SettingEntry(reqField.getName(),
                    reqField.isVisible(),
                    reqField.isVisible()));
        }
        params.put(ParameterKeyType.REQUIREMENTS_FIELDS.name(), fieldEntries);

        return params;
    }

    @Override
    public ActionStatus run() {
        RequirementsManagerModel rmm = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManagerModel();
        RequirementFieldsVisibilityOperation operation = new RequirementFieldsVisibilityOperation(rmm);
        OperationParameters params = new OperationParameters();
        // The cast expects the list of SettingEntry built by getParams, or one of the same type.
        List<SettingEntry> entries = (List<SettingEntry>) this.params.get(ParameterKeyType.REQUIREMENTS_FIELDS.name());
            List<List<Object>> modElements = new ArrayList<List<Object>>();
            for (SettingEntry entry: entries){
                // Each inner list is built as name, enabled flag, visible flag, always in that
                // order.
                List<Object> reqField = new ArrayList<Object>();
                reqField.add(entry.getName());
                reqField.add(entry.isEnabled());
                reqField.add(entry.isVisible());
                modElements.add(reqField);
            }
            params.put(ParameterKeyType.REQUIREMENTS_FIELDS.name(), modElements);
            // Settings are merged into the operation before it is wrapped and executed, so the
            // command carries the edited values.
            operation.mergeSettings(params);
            CompoundCommand undo3 = new CompoundCommand(operation);
            return Application.instance.getCommandStack().execute(undo3);
    }

    @Override
    public boolean isAvailable() {
        // The action is offered regardless of project or selection state.
        return true;
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
