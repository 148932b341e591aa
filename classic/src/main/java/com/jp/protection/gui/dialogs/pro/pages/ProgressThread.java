package com.jp.protection.gui.dialogs.pro.pages;

import javax.swing.SwingUtilities;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;

import dev.gui.wizard.WizardDialog;

/**
 * The worker of a licence progress pane: asks the licensing service of the pane's activation
 * wizard for the licence, then has the wizard show its new state.
 */
class ProgressThread extends Thread {

  private final LicenseProgressPane pane;

  ProgressThread(LicenseProgressPane pane) {
    this.pane = pane;
    setDaemon(true);
  }

  public void run() {
    WizardDialog wizard = this.pane.getWizard();
    if (wizard instanceof LicenseActivationWizard) {
      ((LicenseActivationWizard) wizard).activateLicense();
      SwingUtilities.invokeLater(new ActivationRefreshTask(this, (LicenseActivationWizard) wizard));
    }
  }
}
