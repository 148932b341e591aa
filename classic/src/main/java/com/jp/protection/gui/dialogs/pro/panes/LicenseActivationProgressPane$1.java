/*
 * Runs license activation on a worker thread for the activation progress pane, then queues a
 * wizard button refresh on the Swing event thread.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

import javax.swing.SwingUtilities;

class LicenseActivationProgressPane$1
  extends Thread
{
  private final LicenseActivationProgressPane owner;
  
  LicenseActivationProgressPane$1(LicenseActivationProgressPane pane)
  {
    this.owner = pane;
  }
  
  public void run()
  {
    // The cast sits outside the try, so a dialog that is not a LicenseActivationWizard ends the
    // thread before activation and without the refresh.
    final LicenseActivationWizard dlg = (LicenseActivationWizard)this.owner.getWizardDialog();
    try
    {
      dlg.activateLicense();
    }
    finally
    {
      // The finally block queues the refresh even if activateLicense throws, and invokeLater keeps
      // the Swing update on the event thread.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          dlg.updateButtons();
        }
      });
    }
  }
}
