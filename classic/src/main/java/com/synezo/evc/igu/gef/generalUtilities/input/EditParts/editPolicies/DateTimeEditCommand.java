/*
 * Edits a date-time attribute through a DateTimeDialog. When the attribute is editable and the
 * dialog closes with OK, the result string is written to both the host's runtime model and its
 * value label. Unlike the date command, it keeps no previous value and marks no editor dirty.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.gui.dialogs.DateTimeDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateTimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;

import org.eclipse.jface.window.Window;

public class DateTimeEditCommand extends BaseCommand
{
  NavigationContext context;
  final DateTimeEditPolicy owner;

  public DateTimeEditCommand(DateTimeEditPolicy ownerPolicy, NavigationContext context)
  {
    owner = ownerPolicy;
    this.setTarget( (AttributeForm) ((DateEditPart) owner.getHost()).getParent().getModel());
    this.context = context;
  }

  @Override
  public void execute()
  {
    AttributeForm model = (AttributeForm) ((DateTimeEditPart) owner.getHost()).getParent().getModel();
    // In preview, visibility of the item stands in for editability; otherwise the form's editable
    // flag is used.
    Boolean editable = false;
    if (GefHelpers.isPreviewActive())
      editable = GefHelpers.isItemVisible((AbstractItem) model);
    else
      editable = model.isEditable();
    // A null answer skips the dialog entirely.
    if (editable != null)
    {
      if (editable)
      {
        DateTimeDialog dialog = new DateTimeDialog(Application.getMainShell());
        int dialogClosed = dialog.openDialog();
        // Cancelling leaves the model and label as they were.
        if (dialogClosed == Window.OK)
        {
          // The dialog result goes unchanged into both the model and the label.
          String dateString = dialog.getResult();
          ((DateTimeEditPart) owner.getHost()).getRuntimeModel().setValue(dateString);
          ((DateTimeEditPart) owner.getHost()).getValueLabel().setText(dateString);
        }
      }
    }

  }

  /**
   * No undo is offered, and no previous value is kept to restore.
   */
  @Override
  public boolean canUndo()
  {
    return false;
  }

}
