package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicensingWizardPro;

import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.SwingUtilities;

/**
 * The page that runs the licensing wizard's request: shown, it runs the wizard's action for the
 * chosen way in the background, its operations' progress listed, and then lets the wizard show
 * the result (the finish page, or the page the request started from when it failed).
 */
public class ActivationPage
  extends WizardPage
{
  public static final String NAME = "ActivationPage";

  protected ProgressWizardPane progressPane = new ProgressWizardPane();

  protected String pageName;

  protected Thread worker;

  public ActivationPage()
  {
    setName(NAME);
    add(this.progressPane, new GridBagConstraints(0, 2, 3, 1, 1.0D, 0.0D, 10, 2, new Insets(15, 5, 0, 5), 0, 0));
  }

  public void addOperation(ProgressWizardPane.Operation operation)
  {
    this.progressPane.addOperation(operation);
  }

  /**
   * Sets the name of the page the request started from.
   */
  public void setPageName(String pageName)
  {
    this.pageName = pageName;
  }

  /**
   * The wizard leaves this page only through the request's result.
   */
  public boolean isComplete()
  {
    return false;
  }

  public void onEnter(String from)
  {
    super.onEnter(from);
    final LicensingWizardPro wizard = (LicensingWizardPro)getWizard();
    this.worker = new Thread(NAME)
    {
      public void run()
      {
        wizard.dispatchAction();
        SwingUtilities.invokeLater(wizard::updateResultPage);
      }
    };
    this.worker.start();
  }
}
