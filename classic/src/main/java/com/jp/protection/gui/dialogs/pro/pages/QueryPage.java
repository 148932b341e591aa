/*
 * Collects the query for a licence request in a wrapping text area. The page is complete only when
 * the trimmed text is non-empty and the base page's own check passes; every insert, removal or
 * attribute change re-runs updateState.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import dev.gui.wizard.WizardPage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The page where the user enters the query of a licence request made for another machine; the
 * request goes on to the activation page.
 */
public class QueryPage
  extends WizardPage
  implements DocumentListener
{
  protected JTextArea queryArea = new JTextArea(6, 30);

  public QueryPage()
  {
    setName("QueryPage");
    this.nextPage = ActivationPage.NAME;
    this.queryArea.setLineWrap(true);
    this.queryArea.getDocument().addDocumentListener(this);
    JScrollPane scroll = new JScrollPane(this.queryArea);
    // A minimum height of 80 keeps the area visible when the grid is squeezed; a width of 0 leaves
    // the width to the cell.
    scroll.setMinimumSize(new Dimension(0, 80));
    add(scroll, new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 5, 0, 5), 0, 0));
  }

  public String getQuery()
  {
    // Trimmed, so text of only spaces or newlines counts as an empty query.
    return this.queryArea.getText().trim();
  }

  public boolean isComplete()
  {
    // For example, "  \n" trims to "" of length 0, so the page stays incomplete.
    return super.isComplete() && getQuery().length() > 0;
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
