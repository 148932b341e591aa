/*
 * Flips the visible flag of a RequirementFilter passed in the REQUIREMENT_FILTER setting. The flip
 * is its own inverse, so doRedo and doUndo run the same toggle and differ only in which stack the
 * notification binding is queued on.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementFilter;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation that toggles the visibility of a requirement filter.
 */
public class FilterVisibilityOperation extends RequirementOperation {

  private RequirementsManagerModel requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();
  private RequirementFilter requirementFilter;

  public FilterVisibilityOperation(ModelElement target) {
    super(target);
  }

  @Override
  public String getLabel() {
    // A null label is returned instead of a display name.
    return null;
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    // The filter is read once; redo and undo reuse it.
    this.requirementFilter = (RequirementFilter) this.settings.get(ParameterKeyType.REQUIREMENT_FILTER.name());

    return doRedo();
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
      // A null filter leaves the visibility unchanged, yet the notification binding below is still
      // queued.
      if (this.requirementFilter != null) {
        this.requirementFilter.setVisible(!this.requirementFilter.isVisible());
      }
    addUndoEntry(new Binding(projectModel, "gilter_visibility_modified"));

    return TaskStatus.OK;
  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
      if (this.requirementFilter != null) {
        // Undo flips the flag back, e.g. visible true becomes false on redo and true again here.
        this.requirementFilter.setVisible(!this.requirementFilter.isVisible());
      }
    addRedoEntry(new Binding(projectModel, "gilter_visibility_modified"));

    return TaskStatus.OK;
  }
}
