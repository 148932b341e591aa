/*
 * Checks the names of custom requirement fields. createOperation flags empty names, names repeated
 * later in the list, and names equal to a fixed field's name, comparing without regard to case. It
 * reports all of them together under DUPLICATED_FIELD_NAME. run does nothing and returns OK.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class ValidateCustomFieldsAction extends ParameterizedAction {
    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult validationResult = new ValidationResult();
        List<String> customFields = (List<String>) params.get(ParameterKeyType.REQUIREMENTS_FIELDS.name());

        List<Object> duplicatedFields = new ArrayList<Object>();

        for (int i=0; i<customFields.size() ; i++){
            String fieldName = customFields.get(i);
            // Empty names go into the same list as duplicates, so one error key covers both.
            if (fieldName.equals("")) {
                duplicatedFields.add(fieldName);
            } else {
                boolean duplicated = false;
                // Each name is compared only with names after it, so of two equal names only the
                // earlier is reported. Example: ["Risk", "risk"] reports "Risk" once, and three
                // copies of "x" report the first two.
                for(int j=i+1 ; j<customFields.size() && !duplicated ; j++){
                    if (fieldName.equalsIgnoreCase(customFields.get(j))) {
                        duplicated = true;
                    }
                }
                if (!duplicated) {
                    // A name matching any fixed field name, ignoring case, is reported too, since
                    // the fixed columns already use those names.
                    for( RequirementsManagerModel.RequirementFixField requirementFixField : RequirementsManagerModel.RequirementFixField.values()) {
                        if (fieldName.equalsIgnoreCase(requirementFixField.getName())) {
                            duplicated = true;
                            break;
                        }
                    }
                }
                if (duplicated) duplicatedFields.add(fieldName);
            }
        }

        if (!duplicatedFields.isEmpty())
            validationResult.put(ErrorKeyType.DUPLICATED_FIELD_NAME.name(), duplicatedFields);

        return validationResult;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.MODIFY_REQ_CUSTOM_FIELDS;
    }
}
