/*
 * Wraps a call to the activation wizard's refresh method as a Runnable. The constructor stores a
 * progress thread and the wizard, and run calls refresh on that wizard.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

class ActivationRefreshTask
  implements Runnable
{
  private final ProgressThread wizardPane;
  private final LicenseActivationWizard wizard;

  ActivationRefreshTask(ProgressThread a, LicenseActivationWizard b)
  {
    this.wizardPane = a;
    this.wizard = b;
  }

  public void run()
  {
    this.wizard.refresh();
  }
}
