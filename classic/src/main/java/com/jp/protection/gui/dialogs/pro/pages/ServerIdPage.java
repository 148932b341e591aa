package com.jp.protection.gui.dialogs.pro.pages;

import dev.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The page naming the licence server that the licence is activated with online; the activation
 * goes on to the activation page.
 */
public class ServerIdPage
  extends WizardPage
  implements DocumentListener
{
  protected JTextField serverIdField = new JTextField(30);

  public ServerIdPage()
  {
    setName("ServerIdPage");
    this.nextPage = ActivationPage.NAME;
    this.serverIdField.getDocument().addDocumentListener(this);
    add(this.serverIdField, new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, 21, 2, new Insets(15, 5, 0, 5), 0, 0));
  }

  public String getServerId()
  {
    return this.serverIdField.getText().trim();
  }

  public void setServerId(String serverId)
  {
    this.serverIdField.setText(serverId);
  }

  /**
   * Shows the stored licence server code as the server's name.
   */
  public void setCode(String code)
  {
    setServerId(code);
  }

  public boolean isComplete()
  {
    return super.isComplete() && getServerId().length() > 0;
  }

  public void insertUpdate(DocumentEvent e)
  {
    updateState();
  }

  public void removeUpdate(DocumentEvent e)
  {
    updateState();
  }

  public void changedUpdate(DocumentEvent e)
  {
    updateState();
  }
}
