/*
 * Workbench About action that opens a LicenseAboutDialog over the window's shell. It carries the
 * standard ABOUT action id and HELP_ABOUT command id, so the workbench can bind it wherever it
 * expects its About action.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.LicenseAboutDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class AboutDialogAction extends Action implements ActionFactory.IWorkbenchAction {
  
  private IWorkbenchWindow window;
  public AboutDialogAction(IWorkbenchWindow window) {
    setId(ActionFactory.ABOUT.getId());
    setActionDefinitionId(IWorkbenchCommandConstants.HELP_ABOUT);
    this.window = window;
  }
  
  public void run() {
    // A null window makes run do nothing, not fail.
    if (window != null) {
      LicenseAboutDialog dialog = new LicenseAboutDialog(window.getShell());
      dialog.open();
    }
  }

  public void dispose() {
  }
}
