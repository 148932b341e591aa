/*
 * Builds a new version of the target's requirement from a field map and a category name, then
 * makes it the active version. doExecute only builds the version. doRedo adds it to the
 * requirement and switches the active version, remembering the old one, and doUndo removes it and
 * restores the old one. This class never sets fieldValues or category, so a subclass must fill
 * both before doExecute runs. getSettings adds the "RequirementModel" legend items to the
 * settings.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.utils.status.TaskStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.synezo.evc.operations.ParameterKeyType;
import org.eclipse.core.commands.ExecutionException;

public class ModifyRequirementOperation extends RequirementOperation {

    /**
     * Fixed when the operation is built; every later step works on this requirement.
     */
    protected Requirement requirement;
    protected Requirement2 newVersion;
    protected Requirement2 oldVersion;
    protected Requirement2 tempVersion;
    /**
     * Maps field names to the text values copied into the new version.
     */
    protected HashMap<String,String> fieldValues;
    /**
     * A legend item name, matched against the "RequirementModel" legend in doExecute.
     */
    protected String category;

    public ModifyRequirementOperation(ModelElement source) {
        super(source);
        // The target must be a Requirement2. Its requirement is fixed when the operation is
        // built.
        requirement = getRequirementVersion().getParent();
    }

    protected Requirement2 getRequirementVersion() {
        return (Requirement2) target;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        Date now = new Date(System.currentTimeMillis());
        // The version number comes from the requirement, and the new version is stamped with the
        // current time.
        Double number = requirement.nextVersionNumber();

        newVersion = new Requirement2(requirementsModel, number , now);

        // The category key is skipped here and set from the legend lookup below. For a map holding
        // a title and a category entry, only the title is copied in this loop.
        for (String key: fieldValues.keySet()) {
            if(!key.equals(RequirementsManagerModel.RequirementFixField.CATEGORY.getName())){
                String value = fieldValues.get(key);
                newVersion.getField(key).setValue(value);
            }
        }
        
		//We search for the category attached to the requirement according to the category name
        List<LegendItem> categories = (List<LegendItem>) (List) requirementsModel.getProject().getLegendModel().getLegend("RequirementModel").getItems();
		// The first legend item whose name equals category is used; if none matches, the new
		// version gets no category and its category field is not set.
		for (LegendItem c : categories) {
			if (category.equals(c.getName())) {
				newVersion.setCategory(c);
				newVersion.getField(RequirementsManagerModel.RequirementFixField.CATEGORY.getName()).setValue(category);
				break;
			}
		}
        
        // The new version keeps the links of the edited version
        newVersion.setLinks(getRequirementVersion().getLinks());
        return null;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // The version is added and bound to the requirement before it becomes active. The old
        // active version is read at redo time, so undo returns to whatever was active just before.
        requirement.addVersion(newVersion);
        newVersion.setRequirement(requirement);
        oldVersion = requirement.getActiveVersion();
        requirement.setActiveVersion(newVersion);
        // Rebinds the comment of the new current version to the requirement
        if(requirement.getActiveVersion().getComment() != null) {
            requirement.getActiveVersion().getComment().setRequirement(requirement);
        }
        addUndoEntry(new Binding(projectModel, "modify_requirement", oldVersion, newVersion));
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Undo removes the new version and reactivates the version recorded by the last redo.
        requirement.removeVersion(newVersion);
        requirement.setActiveVersion(oldVersion);
        addRedoEntry(new Binding(projectModel, "modify_requirement", newVersion, oldVersion));
        return TaskStatus.OK;
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();
        // the categories the dialog offers, as for a new requirement
        settings.put(ParameterKeyType.CATEGORY_LIST.name(), requirementsModel.getProject().getLegendModel()
            .getLegend("RequirementModel").getItems());
        return settings;
    }

}
