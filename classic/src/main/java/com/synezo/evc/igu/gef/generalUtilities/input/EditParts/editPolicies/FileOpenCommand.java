/*
 * Lets the user choose a file for a file-name attribute and stores the path. The path goes into
 * both the host's runtime model and the FileNameEditPart's displayed name. The dialog title comes
 * from the locale.Operations bundle. Editability follows the same rule as check boxes: in preview,
 * the editor model's answer for the form's UUID; otherwise, or when that answer is null, the
 * form's own flag.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.FileNameEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.pfiledialog.PFileDialog;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class FileOpenCommand extends Command
{
  NavigationContext context;
  final NavigationEditPolicy owner;

  public FileOpenCommand(NavigationEditPolicy ownerPolicy, NavigationContext context)
  {
    owner = ownerPolicy;
    this.context = context;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void execute()
  {
    // ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found for
    // the current SXDLocale.
    ResourceBundle locale_bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
    
    // The owner is typed loosely, but its host must be a FileNameEditPart.
    AttributeForm model = (AttributeForm) ((FileNameEditPart) owner.getHost()).getParent().getModel();
    Boolean editable = false;
    if (GefHelpers.isPreviewActive())
      editable = EditorManager.getEditorModel().isEditable(model.getUuid());
    else
      editable = model.isEditable();
    if (editable == null)
      editable = model.isEditable();
    if(editable){

    
      Shell mainShell = Application.getMainShell();
      
      // The dialog opens at the main shell's location.
      PFileDialog fileDlg = new PFileDialog(mainShell, SWT.OPEN, mainShell.getLocation());
      fileDlg.setText(locale_bundle.getString("generalOpen"));
      String path = fileDlg.open();

      // A null path becomes an empty string, so a null result clears the stored value instead of
      // keeping the old one.
      if (path == null)
      {
        path = "";
      }

      ((FileNameEditPart) owner.getHost()).getRuntimeModel().setValue(path);
      ((FileNameEditPart) owner.getHost()).setFileName(path);
    }
  }

  /**
   * Not undoable; the previous path is not kept.
   */
  @Override
  public boolean canUndo()
  {
    return false;
  }
}
