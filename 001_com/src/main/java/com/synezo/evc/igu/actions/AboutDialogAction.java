package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.LicenseAboutDialog;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.about.AboutAction;

public class AboutDialogAction extends AboutAction {
  
  private IWorkbenchWindow window;
  public AboutDialogAction(IWorkbenchWindow window) {
    super(window);
    this.window = window;
  }
  
  /**
   * Opens LicenseAboutDialog instead of the inherited about dialog; without a window it does
   * nothing.
   */
  public void run() {
    if (window != null) {
      LicenseAboutDialog dialog = new LicenseAboutDialog(window.getShell());
      dialog.open();
    }
  }
}
