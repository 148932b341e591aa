package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseLockWizard;

import dev.gui.wizard.ProgressWizardPane;

import javax.swing.SwingUtilities;

/**
 * The progress pane of the licence lock wizard: once shown, a worker runs the mode chosen on the
 * selection page, then the wizard ends when the licence was activated or goes back to its page.
 */
public class FloatingPanelShellListener
  extends ProgressWizardPane
  implements Runnable
{
  public void onEnter(String from)
  {
    super.onEnter(from);
    begin();
  }

  public boolean begin()
  {
    super.begin();
    Thread worker = new Thread(this);
    worker.setDaemon(true);
    worker.start();
    return true;
  }

  public void run()
  {
    LicenseLockWizard wizard = (LicenseLockWizard)getWizard();
    wizard.runSelectedMode();
    SwingUtilities.invokeLater(wizard::handleCancel);
  }
}
