/*
 * Moves keyboard focus to the stored input pane's inputField each time it is run.
 */
package com.jp.protection.gui.dialogs.pro.pages;

class FocusRequestTask
implements Runnable
{
  private final InputPane pane;
 
  FocusRequestTask(InputPane a)
  {
    this.pane = a;
  }
 
  public void run()
  {
    this.pane.inputField.requestFocus();
  }
}
