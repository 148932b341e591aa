/*
 * Handles navigation and move requests on a check box. The parent edit part's model is an
 * AttributeForm, and its editability decides the result: a ToggleBooleanCommand for the
 * CheckBoxEditPart when editable, null otherwise. No navigation feedback is drawn.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.ToggleBooleanCommand;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.gef.commands.Command;

public class CheckBoxEditPolicy extends NavigationEditPolicy
{

  public CheckBoxEditPolicy()
  {
    super();
  }

  @Override
  public Command getNavigationCommand(NavigationContext context)
  {
    CheckBoxEditPart editPart = (CheckBoxEditPart) context.getEditPart();
    AttributeForm model = (AttributeForm) editPart.getParent().getModel();
    
    // Editability starts from the form's own flag. In preview, the editor model's answer for the
    // form's UUID replaces it, and a null answer falls back to the flag again.
    Boolean editable = model.isEditable();
    if (GefHelpers.isPreviewActive())
      editable = EditorManager.getEditorModel().isEditable(model.getUuid());
    if (editable == null)
      editable = model.isEditable();
    if(editable)
    {
      return new ToggleBooleanCommand(editPart);
    }
    return null;
  }

  /**
   * A move onto the check box toggles it exactly as a navigation does.
   */
  @Override
  public Command getMoveCommand(NavigationContext context)
  {
    return getNavigationCommand(context);
  }

  /**
   * Both feedback hooks are left empty, so hovering draws no highlight.
   */
  @Override
  public void eraseNavigateFeedback(NavigationContext context)
  {
  };

  @Override
  public void showNavigateFeedback(NavigationContext context)
  {
  };

}
