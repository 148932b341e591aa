/*
 * Saves an edited requirement as a new version. It reads the field map from SAVE_REQUIREMENT and
 * the category name from CATEGORY into the fields ModifyRequirementOperation needs. The superclass
 * then builds the version and doRedo installs it; undo and redo go straight to the superclass.
 * getSettings adds an empty ELEMENT list, a default author and the category list.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.commands.ExecutionException;

public class SaveRequirementOperation extends ModifyRequirementOperation {

    public SaveRequirementOperation(ModelElement source) {
        super(source);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The settings are expected to hold a HashMap of field name to value and a category name;
        // the superclass uses both directly.
        super.fieldValues =  settings.getTyped(HashMap.class, ParameterKeyType.SAVE_REQUIREMENT.name());
        super.category = settings.getTyped(String.class, ParameterKeyType.CATEGORY.name());
        // The superclass only builds the new version; its return value is ignored, and doRedo then
        // makes the version active.
        super.doExecute();
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        return super.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        return super.doUndo();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        settings.put(ParameterKeyType.ELEMENT.name(),new ArrayList<>());
        // Author order: the manager's user name if non-empty, else the version's AUTHOR field if
        // non-empty, else an empty string. A blank user name with an AUTHOR field of "Ann" gives
        // "Ann".
        settings.put(ParameterKeyType.AUTHOR.name(), !requirementsModel.getUserName().equals("") ? requirementsModel.getUserName() : !
                getRequirementVersion().getFieldValue(RequirementsManagerModel.RequirementFixField.AUTHOR).equals("") ? getRequirementVersion().getFieldValue(RequirementsManagerModel.RequirementFixField.AUTHOR) : "");
        settings.put(ParameterKeyType.CATEGORY_LIST.name(), 
        		requirementsModel.getProject().getLegendModel().getLegend("RequirementModel").getItems());
        return settings;
    }

}
