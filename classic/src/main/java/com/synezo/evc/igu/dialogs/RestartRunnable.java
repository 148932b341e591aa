/*
 * Queues a DisplayFlagRunnable on the AWT event queue with the frame, the display and a shared
 * flag array. It then pumps SWT events until dialogRunning[0] turns false. Afterwards it restarts
 * the workbench when the dialog's button state is 1 or 2.
 */
package com.synezo.evc.igu.dialogs;

import java.awt.EventQueue;
import java.awt.Frame;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

class RestartRunnable implements Runnable {
  final LicenseAboutDialog owner;

  private final Frame fileChooser;

  RestartRunnable(LicenseAboutDialog dialog, final Frame frame) {
    owner = dialog;
    fileChooser = frame;
  }

  public void run() {
    Display display = Display.getDefault();
    boolean[] dialogRunning = new boolean[] { true, true };
    EventQueue.invokeLater(new DisplayFlagRunnable(this, fileChooser, display, dialogRunning));
    while (dialogRunning[0]) {
      try {
        if (!display.readAndDispatch()) display.sleep();
      } catch (Throwable t) {
      }
    }
    if ((LicenseAboutDialog.getButtonState(owner) == 1)
        || (LicenseAboutDialog.getButtonState(owner) == 2))
      PlatformUI.getWorkbench().restart();
  }

  static LicenseAboutDialog getOwner(RestartRunnable thisX) {
    return thisX.owner;
  }


}
