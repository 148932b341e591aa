package com.jp.protection.gui.dialogs.pro.pages;

import java.awt.BorderLayout;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import dev.gui.wizard.WizardPane;

/**
 * A wizard pane around one input field, which gets the focus when the pane is entered.
 */
public abstract class InputPane extends WizardPane {

  protected final JTextField inputField = new JTextField();

  public InputPane() {
    setLayout(new BorderLayout());
    add(this.inputField, BorderLayout.NORTH);
  }

  public void onEnter(String from) {
    super.onEnter(from);
    SwingUtilities.invokeLater(new FocusRequestTask(this));
  }
}
