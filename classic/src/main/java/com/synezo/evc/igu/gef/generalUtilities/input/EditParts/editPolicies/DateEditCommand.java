/*
 * Edits a date attribute through a dialog. On OK the chosen date string replaces the value in both
 * the host's runtime model and its value label. The old value is first saved on the owning
 * DateEditPolicy so that undo can restore it. Outside preview, the user-interface LayoutEditor is
 * also marked dirty when one is available. The command's target is the host's parent
 * AttributeForm, set in the constructor.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.gui.dialogs.DateDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import org.eclipse.jface.window.Window;

public class DateEditCommand extends BaseCommand
{
  NavigationContext context;
  final DateEditPolicy owner;

  public DateEditCommand(DateEditPolicy ownerPolicy, NavigationContext context)
  {
    owner = ownerPolicy;
    this.setTarget( (AttributeForm) ((DateEditPart) owner.getHost()).getParent().getModel());
    this.context = context;
  }

  @Override
  public void execute()
  {
    AttributeForm model = (AttributeForm) ((DateEditPart) owner.getHost()).getParent().getModel();
    // In preview, the item's visibility decides whether the date can be edited; otherwise the
    // form's editable flag decides.
    Boolean editable = false;
    if (GefHelpers.isPreviewActive())
      editable = GefHelpers.isItemVisible((AbstractItem) model);
    else
      editable = model.isEditable();
    // A null answer is treated like false: no dialog opens.
    if (editable != null)
    {
      if(editable)
      {
        DateDialog dialog = new DateDialog(Application.getMainShell());
        int dialogClosed = dialog.openDialog();
        // Only OK applies the value; any other close code leaves the model and label unchanged.
        if(dialogClosed == Window.OK)
        {
          String dateString = dialog.getDateString();
          
          // Stores the current runtime value, cast to String, on the policy before it is
          // overwritten. undo reads it back from there.
          DateEditPolicy.setPreviousText( owner, (String) ((DateEditPart) owner.getHost()).getRuntimeModel().getValue());
          
          ((DateEditPart) owner.getHost()).getRuntimeModel().setValue(dateString);
          ((DateEditPart) owner.getHost()).getValueLabel().setText(dateString);
          // Marks the editor dirty only outside preview and only when a user-interface editor is
          // registered.
          if (!GefHelpers.isPreviewActive() && EditorManager.isEditorTypeAvailable(EditorType.USER_INTERFACE))
            ((LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE)).setDirty(true);
        }
      }
    }
  }
  /**
   * Returning false keeps GEF's command stack from offering undo for this command.
   */
  @Override
  public boolean canUndo()
  {
    return false;
  }
  
  /**
   * Writes the saved previous text back to both the runtime model and the label, so the two stay
   * in step.
   */
  @Override
  public void undo()
  {
    ((DateEditPart) owner.getHost()).getRuntimeModel().setValue(DateEditPolicy.getPreviousText(owner));
    ((DateEditPart) owner.getHost()).getValueLabel().setText(DateEditPolicy.getPreviousText(owner));
  }
  
}
