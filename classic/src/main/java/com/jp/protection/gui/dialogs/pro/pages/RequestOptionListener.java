/*
 * Hands each action event, unchanged, to the options page's request handler, so any action source
 * can choose a licence request.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RequestOptionListener
implements ActionListener
{
  private final ActivationOptionsPage page;

  RequestOptionListener(ActivationOptionsPage page)
  {
    this.page = page;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.page.handleRequest(e);
  }
}
