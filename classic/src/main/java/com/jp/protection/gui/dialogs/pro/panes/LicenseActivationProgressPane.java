package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.ProgressWizardPane;

/**
 * The progress pane of the licence activation wizard: once shown, a worker activates the licence through
 * the licensing service.
 */
public class LicenseActivationProgressPane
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
    new LicenseActivationProgressPane$1(this).start();
    return true;
  }
}
