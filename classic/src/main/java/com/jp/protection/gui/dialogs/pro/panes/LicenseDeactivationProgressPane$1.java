/*
 * Runs online deactivation on a worker thread for the deactivation progress pane, then queues a
 * wizard button refresh on the Swing event thread.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;

import javax.swing.SwingUtilities;

class LicenseDeactivationProgressPane$1
  extends Thread
{
  private final LicenseDeactivationProgressPane owner;
  
  LicenseDeactivationProgressPane$1(LicenseDeactivationProgressPane pane)
  {
    this.owner = pane;
  }
  
  public void run()
  {
    // The cast sits outside the try, so a dialog of the wrong type ends the thread before
    // deactivation and skips the refresh.
    final LicenseDeactivationWizard dlg = (LicenseDeactivationWizard)this.owner.getWizardDialog();
    try
    {
      dlg.deactivateOnline();
    }
    finally
    {
      // The finally block queues the refresh even when deactivateOnline throws, and invokeLater
      // keeps the Swing work on the event thread.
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
