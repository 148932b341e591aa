/*
 * Brings the requirements manager's field list in line with a list of [name, visible] pairs from
 * the REQUIREMENTS_FIELDS setting. doRedo creates missing fields, updates the visibility of
 * existing ones and removes fields that no pair names, recording each kind of change in its own
 * list. doUndo uses those lists to reverse the change. For example, with fields A (visible) and B
 * and pairs [["A", false], ["C", true]], redo records A as changed, creates C and removes B; undo
 * removes C, makes A visible again and re-adds B.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation to handle requirement fields visibility.
 *
 */
public class RequirementFieldsVisibilityOperation extends
    RequirementOperation {

  private RequirementsManagerModel requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel()
      .getCurrentProject().getRequirementsManager();
  /**
   * Each inner list holds a field name (String) at index 0 and its wanted visibility (Boolean) at
   * index 1.
   */
  private List<List<Object>> fieldValues;
  /**
   * These three lists record what the last redo did, and doUndo reads them to reverse it.
   */
  private ArrayList<RequirementField> addedFields;
  private ArrayList<RequirementField> removedFields;
  private ArrayList<RequirementField> changedFields;

  public RequirementFieldsVisibilityOperation(ModelElement target) {
    super(target);
  }

  @Override
  public String getLabel() {
    return null;
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    this.fieldValues = (List<List<Object>>) this.settings.get(ParameterKeyType.REQUIREMENTS_FIELDS.name());
    this.addedFields = new ArrayList<>();
    this.changedFields = new ArrayList<>();
    this.removedFields = new ArrayList<>();

    return doRedo();
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
    // Cleared so that each redo records only its own changes.
    this.addedFields.clear();
    this.changedFields.clear();
    this.removedFields.clear();
    this.fieldValues.forEach(list -> {
      String fieldName = (String) list.get(0);
      boolean fieldVisibility = (Boolean) list.get(1);
      RequirementField field = requirementsManager.getField(fieldName);
      // A new field gets its visibility from the pair and is refreshed in the manager.
      if (field == null) { //If not exists, create it
        field = requirementsManager.addField(fieldName);
        field.setVisible(fieldVisibility);
        requirementsManager.getField(fieldName).setVisible(fieldVisibility);
        addedFields.add(field);
        requirementsManager.refreshField(field);
      } else { //If exists, update visibility
        // A field is recorded as changed only when its flag actually differs, so undo can reverse
        // it with a plain toggle.
        if (fieldVisibility != field.isVisible()) {
          changedFields.add(field);
        }
        field.setVisible(fieldVisibility);
        requirementsManager.getField(fieldName).setVisible(fieldVisibility);
      }

    });
    // Names are compared case-insensitively here, so a pair named "title" keeps a field named
    // "Title".
    for (RequirementField field : requirementsManager.getFields()) {
        if (this.fieldValues.stream().noneMatch(list -> ((String) list.get(0)).equalsIgnoreCase(field.getName()))) {
          requirementsManager.removeField(field.getName());
          removedFields.add(field);
        }
    }
    addUndoEntry(new Binding(projectModel, "field_visibility_requirement"));
    return TaskStatus.OK;
  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
    // Each reversed item queues one redo notification; if redo changed nothing, no redo entry is
    // queued.
    for (RequirementField element : this.addedFields) {
      this.requirementsManager.removeField(element.getName());
      addRedoEntry(new Binding(projectModel, "field_visibility_requirement"));
    }
    for (RequirementField field : this.changedFields) {

        field.setVisible(!field.isVisible());
      addRedoEntry(new Binding(projectModel, "field_visibility_requirement"));
    }
    for (RequirementField element : this.removedFields) {
        // Removed fields are recreated by name, and the visibility they had when removed is copied
        // over.
        RequirementField restored = this.requirementsManager.addField(element.getName());
        restored.setVisible(element.isVisible());
        this.requirementsManager.refreshField(restored);
      addRedoEntry(new Binding(projectModel, "field_visibility_requirement"));
    }
    return TaskStatus.OK;
  }
}
