package com.jp.protection.gui.dialogs;

import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;
import com.jp.protection.pub.ProductInfo.ProductInfoLink;
import com.jp.protection.pub.pro.integration.LicensingFacade;
import com.jp.protection.pub.pro.integration.LicensingFacadeResult;
import com.jp.protection.pub.pro.integration.LicensingProvider;

import dev.gui.DialogOperation;
import dev.gui.wizard.ProgressWizardPane;
import dev.gui.wizard.WizardDialog;
import dev.gui.wizard.WizardPage;
import dev.gui.wizard.WizardPageBase;

import java.awt.Component;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class BasicLicenseWizard
    extends WizardDialog {
  // Obfuscated string constants, decoded at class load
  private static final String[] resourceKeys = {
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars("")),
      decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))};

  static ResourceBundle bundle = ResourceBundle.getBundle(decode(xorChars("")));

  protected ProductInfo productInfo;
  protected ProgressWizardPane.Operation licensingOperation = new
      ProgressWizardPane.Operation(
      bundle.getString(resourceKeys[11]),
      bundle.getString(resourceKeys[9]));
  protected ProgressWizardPane.Operation saveOperation = new ProgressWizardPane.
      Operation(bundle.getString(resourceKeys[10]),
                bundle.getString(resourceKeys[8]));

  /**
   * Format for the product paragraph of the message.
   */
  static final MessageFormat licenseFormat = new MessageFormat(bundle.getString(
      resourceKeys[18]));

  /**
   * Format for the link paragraph of the message.
   */
  static final MessageFormat linkFormat = new MessageFormat(bundle.getString(
      resourceKeys[19]));

  /**
   * Error format shown when saving the license fails.
   */
  protected static final MessageFormat errorFormat = new MessageFormat(bundle.
      getString(resourceKeys[20]));

  /**
   * The license reader whose output stream receives saved licenses.
   */
  protected LicenseReader licenseReader;

  /**
   * The path handed to the licensing provider.
   */
  protected String licenseFilePath;

  /**
   * Constructor.
   */
  protected BasicLicenseWizard() {
    super();
    extraButton.setVisible(false);
  }

  /**
   * Constructor. The owner will be the frame containing the specified component.
   *
   * @param parent Component
   */
  protected BasicLicenseWizard(Component parent) {
    super(JOptionPane.getFrameForComponent(parent));
    extraButton.setVisible(false);
  }

  /**
   * Configures the specified pane to match this dialogs properties.
   *
   * @param info LicensingFacadeResult
   * @param pane WizardPage
   */
  protected void configurePane(WizardPage pane, LicensingFacadeResult info) {
    pane.setIcon(UIManager.getIcon(resourceKeys[12]));
    pane.setDescription(bundle.getString(resourceKeys[13]));
    pane.setTitle(bundle.getString(resourceKeys[14]));
    pane.setMessage(buildMessage(info));
    pane.setCheckBoxVisible(true);
    pane.setCheckBoxText(bundle.getString(resourceKeys[17]));
    pane.setCondition(bundle.getString(resourceKeys[16]));
    pane.setTargetName(targetPage.getName());
    pane.setPageName(resourceKeys[15]);
  }

  /**
   * Returns the message text for the specified result. This will extract information from the product info
   * object to customize the text.
   *
   * @param info LicensingFacadeResult
   * @return String
   */
  protected String buildMessage(LicensingFacadeResult info) {
    String workString = resourceKeys[7];
    workString += info.getMessage();
    if (info.getDeliveryType() == 2) {
      String product = getProductInfo().getName();
      if (product == null) {
        product = bundle.getString(resourceKeys[3]);
      }
      workString += resourceKeys[4] + licenseFormat.format(new Object[] {product});

      ProductInfoLink link = getProductInfo().getProductInfoLink(resourceKeys[6]);
      if (link != null) {
        String linkText = link.getLabel();
        if (linkText.toLowerCase().indexOf(resourceKeys[0]) ==
            -1) {
          linkText += resourceKeys[0];
        }
        else {
          linkText += resourceKeys[1];
        }
        workString += resourceKeys[4] +
            linkFormat.format(new Object[] {linkText,
                                            getProductInfo().getSiteURL(),
                                            link.getURL()});
      }
    }
    workString += bundle.getString(resourceKeys[5]);
    workString += resourceKeys[2];
    return workString;
  }

  /**
   * Returns the product info bean for this dialog.
   *
   * @return ProductInfo
   */
  public ProductInfo getProductInfo() {
    return productInfo;
  }

  /**
   * Sets the product info bean for this dialog. All pages are unregistered from the
   * previous bean and registered to the new one.
   *
   * @param info ProductInfo
   */
  public void setProductInfo(ProductInfo info) {
    if (productInfo != null) {
      for (int p = 0; p < getPageCount(); ++p) {
        productInfo.unregisterPage(getPage(p));
      }
    }

    productInfo = info;

    if (productInfo != null) {
      for (int p = 0; p < getPageCount(); ++p) {
        productInfo.registerPage(getPage(p));
      }
    }
  }

  /**
   * Adds a page to the dialog. The page will be registered to the current product info bean.
   *
   * @param page WizardPageBase
   * @see com.jp.protection.pub.ProductInfo
   */
  @Override
  public void addPage(WizardPageBase page) {
    super.addPage(page);
    if (productInfo != null) {
      productInfo.registerPage(page);
    }
  }

  /**
   * Removes a page from the dialog. The page will be unregistered from the current product info bean.
   *
   * @param page WizardPageBase
   * @see com.jp.protection.pub.ProductInfo
   */
  @Override
  public void removePage(WizardPageBase page) {
    if (productInfo != null) {
      productInfo.unregisterPage(page);
    }
    super.removePage(page);
  }

  /**
   * Returns the license reader.
   */
  public LicenseReader getLicenseReader() {
    return licenseReader;
  }

  /**
   * Sets the license reader.
   */
  public void setLicenseReader(LicenseReader licenseReader) {
    this.licenseReader = licenseReader;
  }

  /**
   * Creates and returns the LicensingFacade to be used during licensing.
   *
   * @return LicensingFacade
   * @throws Throwable if the facade cannot be created
   */
  protected LicensingFacade createLicensingFacade() throws Throwable {
    licensingOperation.setStatus(2);
    try {
      LicensingProvider provider = LicensingProvider.getProvider(getLicenseFilePath());
      LicensingFacade facade = provider.getLicensingFacade();
      licensingOperation.setStatus(3);
      return facade;
    }
    catch (Throwable exc) {
      licensingOperation.setStatus(4);
      throw exc;
    }
  }

  protected void printError(Throwable exc) {
    if (!Thread.currentThread().isInterrupted()) {
      exc.printStackTrace();
    }
  }

  protected void showMessage(String message) {
    if (!Thread.currentThread().isInterrupted()) {
      super.showMessage(message);
    }
  }

  /**
   * Writes the key to the license reader's output stream, asking whether to retry on failure.
   *
   * @param key byte[]
   * @return boolean true if key was successfully saved.
   */
  protected boolean saveLicense(byte[] key) {
    boolean result = false;

    if (!Thread.currentThread().isInterrupted() && (key != null)) {
      saveOperation.setStatus(2);
      do {
        try {
          OutputStream output = getLicenseReader().getOutputStream();
          try {
            output.write(key);
          }
          finally {
            output.close();
          }
          result = true;
        }
        catch (Exception exc) {
          exc.printStackTrace();
          if (confirm(this, errorFormat.format(new Object[] {exc.getMessage()})) != JOptionPane.YES_OPTION) {
            break;
          }
        }
      }
      while (!result);
      saveOperation.setStatus(result ? 3 : 4);

    }
    return result;
  }

  /**
   * Returns the path handed to the licensing provider.
   */
  public String getLicenseFilePath() {
    return licenseFilePath;
  }

  /**
   * Sets the path handed to the licensing provider.
   */
  public void setLicenseFilePath(String licenseFilePath) {
    this.licenseFilePath = licenseFilePath;
  }

  @Override
  public void setOperation(DialogOperation operation) {
    super.setOperation(operation);
    extraButton.setVisible(extraButton.isEnabled());
  }

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'v';
    }
    return chars;
  }

  private static String decode(char[] encCh) {
    int offset = 0;
    while (offset < encCh.length) {
      char next = encCh[offset];
      int key = (int)((offset % 5 == 0) ? 13 : (offset % 5 == 1) ? 21 : (offset % 5 == 2) ? 96 : (offset % 5 == 3) ? 72 : 118);
      encCh[offset] = (char)(next ^ key);
      offset++;
    }
    return new String(encCh).intern();
  }
}
