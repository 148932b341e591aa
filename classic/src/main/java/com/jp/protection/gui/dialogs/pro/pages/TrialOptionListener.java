/*
 * Hands each action event, unchanged, to the options page's trial handler, so any action source
 * can choose a trial.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrialOptionListener
implements ActionListener
{
  private final ActivationOptionsPage page;

  TrialOptionListener(ActivationOptionsPage page)
  {
    this.page = page;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.page.handleTrial(e);
  }
}
