/*
 * Edits named fields of an existing Requirement2 target, recording each field's old value so the
 * edit can be undone. The new values arrive as a name-to-value map in the SAVE_REQUIREMENT
 * setting; doRedo writes them in, and doUndo writes the recorded values back. When the map
 * contains the CATEGORY field, the matching legend item is also set on the requirement, and the
 * previous legend item is kept for undo.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class EditRequirementFieldsOperation extends RequirementOperation {

  /**
   * Field name to new value, taken from settings once in doExecute and reused on every redo.
   */
  private HashMap<String, String> savedValues;

  /**
   * Field name to the value each field held just before the last redo; it has exactly the keys of
   * savedValues.
   */
  private HashMap<String, String> previousValues;
  private LegendItem previousCategory;

  public EditRequirementFieldsOperation(ModelElement target) {
    super(target);
  }

  private Requirement2 getRequirement() {
    return (Requirement2) this.target;
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    this.savedValues = (HashMap<String, String>) this.settings.get(ParameterKeyType.SAVE_REQUIREMENT.name());

    previousValues = new HashMap<>();

    return doRedo();
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
    this.savedValues.forEach((key, value) -> {
      // The old value is captured before it is overwritten; after an undo, a redo re-captures it,
      // and it equals the restored value.
      previousValues.put(key, getRequirement().getField(key).getValue());
      getRequirement().getField(key).setValue(value);
      if (key.equals(RequirementsManagerModel.RequirementFixField.CATEGORY.getName())) {
        List<LegendItem> list = (List<LegendItem>) (List) this.requirementsModel.getProject().getLegendModel()
            .getLegend("RequirementModel").getItems();
        // Captured before the legend search, so undo restores it even when no legend item matches
        // the new value.
        previousCategory = getRequirement().getCategory();
        for (LegendItem category : list) {
          if (value.equals(category.getName())) {
            getRequirement().setCategory(category);
            // "_categoryChanged" is queued only when a legend item matched; otherwise only the
            // field text changes.
            addUndoEntry(new Binding(getRequirement().getParent().getModel(), "_categoryChanged"));
            break;
          }
        }
      }
    });
    // One "save_requirement" notification is queued per redo, whatever number of fields changed.
    this.addUndoEntry(new Binding(getRequirement().getParent().getModel(), "save_requirement"));

    return TaskStatus.OK;
  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
    previousValues.forEach((key, value) -> {
      getRequirement().getField(key).setValue(value);
      if (key.equals(RequirementsManagerModel.RequirementFixField.CATEGORY.getName())) {
        // The CATEGORY key puts back the legend item recorded by the last redo, alongside the
        // restored field text.
        getRequirement().setCategory(this.previousCategory);
        addRedoEntry(new Binding(getRequirement().getParent().getModel(), "_categoryChanged"));
      }
    });
    this.addRedoEntry(new Binding(getRequirement().getParent().getModel(), "save_requirement"));

    return TaskStatus.OK;
  }

}
