package com.jp.protection.gui.dialogs;

import com.jp.protection.gui.dialogs.pro.pages.LicenseChoicePage;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.pro.TrialLicense;
import com.jp.protection.pub.pro.f;

import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardPage;
import dev.gui.wizard.WizardPageBase;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The licensing wizard: its first page lets the user choose how the product is licensed, the
 * licence it obtains is saved through the licence reader. A message above the pages says why the
 * wizard is shown. Subclasses add the pages of each way and decide on Next whether the wizard
 * goes on ({@link #shouldAdvance()}) and on Finish whether it ends ({@link #prepareFinish()}).
 */
public class LicensingWizard extends BasicLicenseWizard {

  /**
   * The page choosing how the product is licensed.
   */
  protected LicenseChoicePage choicePage = new LicenseChoicePage();

  /**
   * The page shown when it is a {@link WizardPage}, else null.
   */
  protected WizardPage currentPage;

  /**
   * Connecting to the licensing service.
   */
  protected ProgressWizardPane.Operation operation = licensingOperation;

  /**
   * Saving the licence obtained.
   */
  protected ProgressWizardPane.Operation listener = saveOperation;

  private final JLabel messageLabel = new JLabel();

  private int resultCode;

  private int flags;

  public LicensingWizard(Component parent) {
    super(parent);
    messageLabel.setVisible(false);
    messageLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
    getContentPane().add(messageLabel, BorderLayout.NORTH);
    addPage(choicePage);
  }

  public LicensingWizard() {
    this(null);
  }

  /**
   * Shows the message above the pages; none when null.
   *
   * @param message String
   */
  public void setMessage(String message) {
    messageLabel.setText(message);
    messageLabel.setVisible(message != null);
  }

  public void setCancelEnabled(boolean enabled) {
    cancelButton.setEnabled(enabled);
  }

  /**
   * Shows the icon as the wizard's window icon.
   *
   * @param icon Icon
   */
  public void setIcon(Icon icon) {
    if (icon instanceof ImageIcon) {
      setIconImage(((ImageIcon) icon).getImage());
    }
  }

  /**
   * Shows the page of the given index.
   *
   * @param index int
   */
  public void setPage(int index) {
    showPage(getPage(index), targetPage != null ? targetPage.getName() : null);
  }

  /**
   * Shows the page without passing the pages between.
   *
   * @param page WizardPage
   */
  protected void goToPage(WizardPage page) {
    showPage(page, targetPage != null ? targetPage.getName() : null);
  }

  @Override
  protected void showPage(WizardPageBase page, String from) {
    currentPage = page instanceof WizardPage ? (WizardPage) page : null;
    super.showPage(page, from);
  }

  @Override
  public void setProductInfo(ProductInfo info) {
    super.setProductInfo(info);
    applyProductInfo(info);
  }

  /**
   * Applies the product to the wizard: its name is the wizard's title.
   *
   * @param pi ProductInfo
   */
  public void applyProductInfo(ProductInfo pi) {
    if (pi != null && pi.getName() != null) {
      setTitle(pi.getName());
    }
  }

  /**
   * Returns the title of the page shown, the wizard's title when the page has none.
   *
   * @return String
   */
  protected String getPageTitle() {
    return currentPage != null ? currentPage.getTitle() : getTitle();
  }

  /**
   * Returns whether the page shown is complete.
   *
   * @return boolean
   */
  protected boolean isPageValid() {
    return targetPage != null && targetPage.isComplete();
  }

  /**
   * Returns 1 when Next goes on to the following page, 0 when the wizard stays (a subclass has
   * shown another page itself).
   *
   * @return int
   */
  protected int shouldAdvance() {
    return isPageValid() ? 1 : 0;
  }

  @Override
  protected void next() {
    if (shouldAdvance() == 1) {
      super.next();
    }
  }

  /**
   * Returns whether Finish ends the wizard.
   *
   * @return boolean
   */
  public boolean prepareFinish() {
    return isPageValid();
  }

  @Override
  protected void finish() {
    if (prepareFinish()) {
      super.finish();
    }
  }

  @Override
  public void updateButtons() {
    super.updateButtons();
    if (!isPageValid()) {
      nextButton.setEnabled(false);
      finishButton.setEnabled(false);
    }
  }

  public void refreshButtons() {
    updateButtons();
  }

  /**
   * Saves the licence bytes through the licence reader.
   *
   * @param bytes byte[]
   * @return boolean true if the licence was saved.
   */
  protected boolean processLicenseBytes(byte[] bytes) {
    return saveLicense(bytes);
  }

  protected void showError(String message) {
    error(this, message);
  }

  /**
   * Sets the wizard's result: 1 when it obtained a licence.
   *
   * @param resultCode int
   */
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  /**
   * Returns the result the wizard set, else the result of the page it finished on.
   *
   * @return int
   */
  @Override
  public int getResult() {
    return resultCode != 0 ? resultCode : super.getResult();
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  /**
   * Shows the wizard over its owner until it ends.
   *
   * @return boolean true if the wizard ended with result 1.
   */
  public boolean showWizard() {
    resultCode = 0;
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return getResult() == 1;
  }

  /**
   * Sets the wizard's flags ({@link #setFlags(int)}).
   *
   * @param flags int
   */
  public void b(int flags) {
    setFlags(flags);
  }

  /**
   * Shows the wizard ({@link #showWizard()}).
   *
   * @return boolean true if the wizard ended with result 1.
   */
  public boolean z() {
    return showWizard();
  }

  /**
   * Hands the wizard the protection it licenses: the licensing service of the wizard when the
   * protection is one.
   *
   * @param protection f
   */
  public void a(f protection) {
    if (protection instanceof TrialLicense) {
      setLicensingService((TrialLicense) protection);
    }
  }

  /**
   * Sets the licensing service the wizard's online steps go through; the basic wizard has no
   * online steps, so it keeps none.
   *
   * @param licensingService TrialLicense
   */
  public void setLicensingService(TrialLicense licensingService) {
  }

  private final WizardModel wizardModel = new WizardModel();

  private int style;

  private boolean keyEntryEnabled;

  private boolean activationEnabled = true;

  private boolean proLicense;

  /**
   * Returns the wizard's steps.
   *
   * @return WizardModel
   */
  public WizardModel getWizardModel() {
    return wizardModel;
  }

  public int getStyle() {
    return style;
  }

  /**
   * Sets the style the launcher gives its dialogs.
   *
   * @param style int
   */
  public void setStyle(int style) {
    this.style = style;
  }

  public boolean isKeyEntryEnabled() {
    return keyEntryEnabled;
  }

  /**
   * Sets whether a licence key may be entered (a licence read that asks for one).
   *
   * @param enabled boolean
   */
  public void setKeyEntryEnabled(boolean enabled) {
    keyEntryEnabled = enabled;
  }

  public boolean isActivationEnabled() {
    return activationEnabled;
  }

  /**
   * Sets whether the licence is activated online after its code is entered.
   *
   * @param enabled boolean
   */
  public void setActivationEnabled(boolean enabled) {
    activationEnabled = enabled;
  }

  /**
   * Returns whether the licence code page ends the wizard: true when no online activation follows.
   *
   * @return boolean
   */
  public boolean isCodeLastStep() {
    return !activationEnabled;
  }

  /**
   * Returns whether the licence asked for is a professional licence.
   *
   * @return boolean
   */
  public boolean isProLicense() {
    return proLicense;
  }

  public void setProLicense(boolean proLicense) {
    this.proLicense = proLicense;
  }

  /**
   * The wizard's steps: the step shown is the index of the page shown.
   */
  public class WizardModel {

    /**
     * Returns the index of the page shown, -1 when none is.
     *
     * @return int
     */
    public int getStepId() {
      for (int index = 0; index < getPageCount(); index++) {
        if (getPage(index) == targetPage) {
          return index;
        }
      }
      return -1;
    }
  }
}
