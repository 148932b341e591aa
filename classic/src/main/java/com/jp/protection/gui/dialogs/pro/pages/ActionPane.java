/*
 * Lays out two buttons side by side in a flow and gives each its own forwarder built on this pane,
 * so clicks on the two buttons stay apart; subclasses supply what each click does.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import dev.gui.wizard.WizardPane;

/**
 * A wizard pane offering two actions, each on its own button.
 */
public abstract class ActionPane extends WizardPane {

  protected final JButton firstButton = new JButton();

  protected final JButton secondButton = new JButton();

  public ActionPane() {
    setLayout(new FlowLayout());
    add(this.firstButton);
    add(this.secondButton);
    this.firstButton.addActionListener(new FirstActionForwarder(this));
    this.secondButton.addActionListener(new SecondActionForwarder(this));
  }

  /**
   * Runs for a click on firstButton; the second handler does the same for secondButton.
   */
  protected abstract void firstActionPerformed(ActionEvent e);

  protected abstract void secondActionPerformed(ActionEvent e);
}
