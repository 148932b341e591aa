/*
 * Hands each action event, unchanged, to the options page's activate handler, so any action source
 * can choose activation.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActivateOptionListener
implements ActionListener
{
  private final ActivationOptionsPage page;

  ActivateOptionListener(ActivationOptionsPage page)
  {
    this.page = page;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.page.handleActivate(e);
  }
}
