/*
 * Passes every action event it receives, unchanged, to the stored pane's firstActionPerformed
 * method, so that pane can handle events from more than one source through separate entry points.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionForwarder
implements ActionListener
{
  private final ActionPane target;
 
  FirstActionForwarder(ActionPane a)
  {
    this.target = a;
  }
 
  public void actionPerformed(ActionEvent e)
  {
    this.target.firstActionPerformed(e);
  }
}
