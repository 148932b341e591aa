/*
 * Passes requirements supplied through the API to the project model. Either a single IRequirement
 * with a code is updated, or a list of requirements is updated with the "Name" and "Description"
 * field ids. canUndo and canRedo return false, and the redo and undo methods make no changes.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class UpdateApiRequirementOperation extends RequirementOperation {

  public UpdateApiRequirementOperation(ModelElement target) {
    super(target);
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    String code = this.settings.getTyped(String.class, ParameterKeyType.CODE.name());
    IRequirement requirement = this.settings.getTyped(IRequirement.class,
        ParameterKeyType.REQUIREMENT.name());
      // A non-null REQUIREMENT setting takes precedence; only when it is null is REQUIREMENT_LIST
      // read.
      if (requirement != null) {
        // The single-requirement update receives an empty list of field ids.
        this.projectModel.updateApiRequirement(code, requirement, new ArrayList<>());
      } else {
        List<IRequirement> requirements = this.settings.getTyped(List.class,
            ParameterKeyType.REQUIREMENT_LIST.name());
        // The list update is given the field ids "Name" and "Description".
        ArrayList<String> fieldIds = new ArrayList();
        fieldIds.add("Name");
        fieldIds.add("Description");
        this.projectModel.updateApiRequirements(requirements, fieldIds);
      }


    return TaskStatus.OK;
  }

  /**
   * Both checks return false, so doRedo and doUndo just report OK without changing anything.
   */
  public boolean canUndo() {
    return false;
  }

  public boolean canRedo() {
    return false;
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
    return TaskStatus.OK;

  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
    return TaskStatus.OK;
  }

}
