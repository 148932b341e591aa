package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.ProgressWizardPane;

/**
 * The progress pane of the licence deactivation wizard: once shown, a worker deactivates the licence through
 * the licensing service.
 */
public class LicenseDeactivationProgressPane
  extends ProgressWizardPane
{
  public void onEnter(String from)
  {
    super.onEnter(from);
    begin();
  }

  public boolean begin()
  {
    super.begin();
    new LicenseDeactivationProgressPane$1(this).start();
    return true;
  }
}
