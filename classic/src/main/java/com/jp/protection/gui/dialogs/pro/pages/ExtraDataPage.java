package com.jp.protection.gui.dialogs.pro.pages;

import dev.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The page of the extra data sent with a licence request, one name=value pair a line; the request
 * goes on to the activation page.
 */
public class ExtraDataPage
  extends WizardPage
{
  protected JTextArea dataArea = new JTextArea(6, 30);

  public ExtraDataPage()
  {
    setName("ExtraDataPage");
    this.nextPage = ActivationPage.NAME;
    add(new JScrollPane(this.dataArea), new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 5, 0, 5), 0, 0));
  }

  /**
   * The pairs entered; a line without '=' is left out.
   */
  public HashMap getExtraParams()
  {
    HashMap params = new HashMap();
    for (String line : this.dataArea.getText().split("\n"))
    {
      int eq = line.indexOf('=');
      if (eq > 0)
      {
        params.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
      }
    }
    return params;
  }
}
