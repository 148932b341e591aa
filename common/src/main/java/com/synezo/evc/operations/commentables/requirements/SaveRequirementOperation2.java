/*
 * Saves edits to an existing Requirement2 by passing the SAVE_REQUIREMENT field map and the
 * CATEGORY name to ModifyRequirementOperation, then running its execute and redo steps. Redo, undo
 * and settings delegate directly to the parent.
 */
package com.synezo.evc.operations.commentables.requirements;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.HashMap;

import org.eclipse.core.commands.ExecutionException;

public class SaveRequirementOperation2 extends ModifyRequirementOperation {

  private Requirement requirement2;
  private Requirement previousRequirement;
  private Requirement2 requirementModel;
  private Requirement2 previousRequirementModel;
  private Requirement2 draftRequirementModel;
  private HashMap<String, String> savedFields;

  public SaveRequirementOperation2(ModelElement target) {
    super(target);
  }

  /**
   * The target is treated as the requirement version being saved.
   */
  @Override
  protected Requirement2 getRequirementVersion() {
    return (Requirement2) target;
  }

  @Override
  public TaskStatus doExecute() throws ExecutionException {
    // Both inherited fields are set before super.doExecute() is called.
    super.fieldValues = settings.getTyped(HashMap.class, ParameterKeyType.SAVE_REQUIREMENT.name());
    super.category = settings.getTyped(String.class, ParameterKeyType.CATEGORY.name());

    super.doExecute();

    // The parent's doRedo applies the values after its doExecute has run.
    return doRedo();
  }

  @Override
  public TaskStatus doRedo() throws ExecutionException {
    return super.doRedo();
  }


  @Override
  public SharedPropertyBag getSettings() {
    return super.getSettings();
  }

  @Override
  public TaskStatus doUndo() throws ExecutionException {
    return super.doUndo();
  }
}
