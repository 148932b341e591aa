/*
 * Edits a time attribute through a TimeDialog. When the attribute is editable and the dialog
 * closes with OK, the result string is written to both the host's runtime model and its value
 * label. The owner is a FigureEditPolicy whose host must be a TimeEditPart. The target is set to
 * the host's parent AttributeForm.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.gui.dialogs.TimeDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import org.eclipse.jface.window.Window;

public class TimeEditCommand extends BaseCommand
{
  NavigationContext context;
  final FigureEditPolicy owner;

  public TimeEditCommand(FigureEditPolicy ownerPolicy, NavigationContext context)
  {
    owner = ownerPolicy;
    this.setTarget( (AttributeForm) ((TimeEditPart) owner.getHost()).getParent().getModel());
    this.context = context;
  }

  @Override
  public void execute()
  {
    AttributeForm model = (AttributeForm) ((TimeEditPart) owner.getHost()).getParent().getModel();
    Boolean editable = false;
    // In preview, the item's visibility decides editability; outside it, the form's editable flag
    // does.
    if (GefHelpers.isPreviewActive())
      editable = GefHelpers.isItemVisible((AbstractItem) model);
    else
      editable = model.isEditable();
    // A null answer leaves everything untouched.
    if (editable != null)
    {
      if (editable)
      {
        TimeDialog dialog = new TimeDialog(Application.getMainShell());
        int dialogClosed = dialog.openDialog();
        // Only OK applies the chosen time; cancelling changes nothing.
        if (dialogClosed == Window.OK)
        {
          String dateString = dialog.getResult();
          ((TimeEditPart) owner.getHost()).getRuntimeModel().setValue(dateString);
          ((TimeEditPart) owner.getHost()).getValueLabel().setText(dateString);
        }
      }
    }
  }

  /**
   * Not undoable, since no earlier value is saved.
   */
  @Override
  public boolean canUndo()
  {
    return false;
  }

}
