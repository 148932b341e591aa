/*
 * Deactivation counterpart of the activation page. It shows the license key, the product name, a
 * hardware id and the wizard key as formatted text, with links and a button that copies all four
 * values to the system clipboard. The static block decodes a 32-entry text table, loads a resource
 * bundle and builds the formats, one of which is the empty footer. The session is read through
 * getWizard, but getWizardKey casts the inherited owner field, so both must be a
 * LicenseDeactivationWizard. isSupported and getStepIndex report fixed values: always supported,
 * at step 1.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseDeactivationWizard;
import com.jp.protection.pub.ProductInfo.ProductInfoLink;
import com.jp.protection.pub.pro.LicenseSession;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;

public class LicenseDeactivationPane extends com.jp.protection.gui.dialogs.pages.MessagePane
  implements ActionListener {

  /**
   * Holds every label used by this page, looked up under keys from strings.
   */
  static ResourceBundle resources;
  JButton copyButton = new JButton();

  /**
   * Computed before the static block because static initializers run in source order; the
   * constructor uses it as the component name.
   */
  public static final String title = decodeString(getStringData(""));

  protected static final MessageFormat validFormat;
  protected static final MessageFormat invalidFormat;

  protected static final MessageFormat mainFormat;
  protected static final MessageFormat footerFormat;

  /**
   * The 32 slots are all filled before any format or bundle lookup reads them.
   */
  private static final String[] strings = new String[32];
  static
  {
    strings[0] = decodeString(getStringData(""));
    strings[1] = decodeString(getStringData(""));
    strings[2] = decodeString(getStringData(""));
    strings[3] = decodeString(getStringData(""));
    strings[4] = decodeString(getStringData(""));
    strings[5] = decodeString(getStringData(""));
    strings[6] = decodeString(getStringData(""));
    strings[7] = decodeString(getStringData(""));
    strings[8] = decodeString(getStringData(""));
    strings[9] = decodeString(getStringData(""));
    strings[10] = decodeString(getStringData(""));
    strings[11] = decodeString(getStringData(""));
    strings[12] = decodeString(getStringData(""));
    strings[13] = decodeString(getStringData(""));
    strings[14] = decodeString(getStringData(""));
    strings[15] = decodeString(getStringData(""));
    strings[16] = decodeString(getStringData(""));
    strings[17] = decodeString(getStringData(""));
    strings[18] = decodeString(getStringData(""));
    strings[19] = decodeString(getStringData(""));
    strings[20] = decodeString(getStringData(""));
    strings[21] = decodeString(getStringData(""));
    strings[22] = decodeString(getStringData(""));
    strings[23] = decodeString(getStringData(""));
    strings[24] = decodeString(getStringData(""));
    strings[25] = decodeString(getStringData(""));
    strings[26] = decodeString(getStringData(""));
    strings[27] = decodeString(getStringData(""));
    strings[28] = decodeString(getStringData(""));
    strings[29] = decodeString(getStringData(""));
    strings[30] = decodeString(getStringData(""));
    strings[31] = decodeString(getStringData(""));
    // A missing bundle makes getBundle throw MissingResourceException, so class initialization
    // fails.
    resources = ResourceBundle.getBundle(decodeString(getStringData("")));
    validFormat = new MessageFormat(strings[30]);
    invalidFormat = new MessageFormat(strings[17]);
    // Five bundle values separated by literal pieces, with strings[18] repeated as the separator
    // before the second, third and fourth values; the whole text is parsed as a single
    // MessageFormat pattern, so braces and quotes inside bundle text count as syntax.
    mainFormat = new MessageFormat(strings[21] + resources.getString(strings[24]) + strings[31] + strings[18] + resources.getString(strings[28]) + strings[20] + strings[18] + resources.getString(strings[22]) + strings[26] + strings[18] + resources.getString(strings[23]) + strings[19] + strings[27] + resources.getString(strings[25]) + strings[29]);
    // An empty pattern formats to an empty string whatever the arguments.
    footerFormat = new MessageFormat("");
  }

  public LicenseDeactivationPane()
  {
    // Exceptions from buildButton below are printed and swallowed, so the page is created even if
    // the button setup fails.
    setName(title);
    setTitle(resources.getString(strings[5]));

    setDescription(resources.getString(strings[2]));
    putClientProperty(strings[3], strings[4]);
    try
    {
      buildButton();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected String buildMainText()
  {
    // Passes the inherited body together with the main and empty footer formats to the inherited
    // formatText.
    return formatText(mainFormat, body, footerFormat);
  }

  protected void appendHeader(StringBuffer buffer)
  {
  }

  protected void formatDetails(MessageFormat format, StringBuffer buffer)
  {
    LicenseSession licenseWizard = ((LicenseDeactivationWizard)getWizard()).getSession();
    // Arguments {0} to {3} are, in order: the license key, the product name, the hardware id and
    // the wizard key. appendLink builds the same array, so all of these patterns share one
    // numbering.
    Object[] messageArguments = { licenseWizard.getLicense().getKey(), productInfo.getName(), getHardwareId(), getWizardKey() };

    format.format(messageArguments, buffer, new FieldPosition(0));
  }

  protected void appendFooter(StringBuffer buffer)
  {
  }

  protected void appendNotes(StringBuffer buffer)
  {
  }

  protected void appendDirectLink(StringBuffer buffer)
  {
    // Uses the link named by strings[1]; the fallback below checks that same name.
    appendLink(buffer, productInfo.getProductInfoLink(strings[1]));
  }

  protected void appendLink(StringBuffer buffer, ProductInfoLink info) {
    // Skips null links and null URLs. The URL is lowercased before it is compared with
    // strings[11], so only a lower-case prefix can match. A match gives validFormat with the
    // strings[10] label; anything else gives invalidFormat with the strings[12] label, followed by
    // a space.
    if ((info != null) && (info.getURL() != null)) {
      LicenseSession licenseWizard = ((LicenseDeactivationWizard)getWizard()).getSession();

      boolean valid = info.getURL().toLowerCase().startsWith(strings[11]);
      MessageFormat format = valid ? validFormat : invalidFormat;

      Object[] messageArguments = { licenseWizard.getLicense().getKey(), productInfo.getName(), getHardwareId(), getWizardKey() };

      appendFormattedLink(format, buffer, (valid ? resources.getString(strings[10]) : resources.getString(strings[12])) + " ", info, messageArguments);
    }
  }

  protected void appendFallbackLink(StringBuffer buffer) {
    ProductInfoLink productInfoLink = productInfo.getProductInfoLink(strings[1]);
    // Only when the strings[1] link is absent is the strings[0] link used, rebuilt as a new
    // ProductInfoLink with its URL passed through convertUrl.
    if ((productInfoLink == null) || (productInfoLink.getURL() == null)) {
      ProductInfoLink homeLink = productInfo.getProductInfoLink(strings[0]);
      appendLink(buffer, new ProductInfoLink(homeLink.getName(), homeLink.getLabel(), convertUrl(homeLink.getURL()), homeLink.getDescription()));
    }
  }

  private LicenseSession currentWizard() {
    // Shortcut to the session, used by copyLicenseInfo.
    LicenseDeactivationWizard wizard = (LicenseDeactivationWizard)getWizard();
    return wizard.getSession();
  }

  private void buildButton() throws Exception {
    // Same setup as the activation page, except for anchor 12 (GridBagConstraints.NORTHEAST); no
    // fill, a 15 pixel top inset and index 0, which makes it the first child.
    this.copyButton.setToolTipText(resources.getString(strings[16]));
    this.copyButton.setText(resources.getString(strings[15]));
    this.copyButton.addActionListener(this);
    add(this.copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 12, 0, new Insets(15, 0, 0, 0), 0, 0), 0);
  }

  protected String getWizardKey()
  {
    // Reads the inherited owner field rather than getWizard, so a non-deactivation owner fails
    // with ClassCastException here.
    LicenseDeactivationWizard wizard = (LicenseDeactivationWizard)owner;
    return wizard.getKey();
  }

  protected String getHardwareId() {
    LicenseSession licenseWizard = ((LicenseDeactivationWizard)getWizard()).getSession();
    // Takes the license property named by strings[14], falling back to the bundle text under
    // strings[13] when the license has no such property.
    return licenseWizard.getLicense().getProperty(strings[14], resources.getString(strings[13]));
  }

  void copyLicenseInfo() {
    // Four newline-separated labelled lines: product name, hardware id, wizard key and license
    // key; the last line has no trailing newline.
    String key = strings[6] + productInfo.getName() + "\n";
    key = key + strings[9] + getHardwareId() + "\n";
    key = key + strings[8] + getWizardKey() + "\n";
    key = key + strings[7] + currentWizard().getLicense().getKey();

    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection licenseInfo = new StringSelection(key);
    // No clipboard owner is passed, so nothing is notified if the text is later replaced.
    clipboard.setContents(licenseInfo, null);
  }

  public void actionPerformed(ActionEvent e) {
    // Only the copy button triggers copying; other sources are ignored.
    if (e.getSource() == this.copyButton)
      copyLicenseInfo();
  }

  public boolean isSupported()
  {
    return true;
  }

  public int getStepIndex()
  {
    return 1;
  }

  // Prepares an obfuscated string literal for decoding.
  private static char[] getStringData(String s) {
    char[] chars = s.toCharArray();
    char[] current = chars;
    int length;
    char[] result;
    do {
      length = current.length;
      result = chars;
      // Arrays of two or more chars come back unchanged and uncopied.
      if (length >= 2) {
        return result;
      }
      chars = result;
      current = result;
    } while (length == 0);
    result = chars;
    // A single char is XORed with 0x7e, which equals 126, the last key in decodeString.
    current[0] ^= 0x7e;
    return result;
  }

  // Restores an obfuscated string literal with a rolling XOR key.
  private static String decodeString(char[] chars) {
    // XORs each char in place with the key for its index modulo 5 (5, 78, 40, 88, 126) and returns
    // an interned String; for example, index 6 gives 6 % 5 = 1 and key 78.
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] data = chars;
    int pending;
    if (length <= 1) {
      pending = 0;
    } else {
      pending = 1;
    }
    while (true) {
      // The set flag makes the loop test for completion before each char after the first; limit is
      // the fixed array length.
      if (pending != 0) {
        if (limit <= index) {
          return new String(data).intern();
        }
        pending = 0;
        continue;
      }
      char[] target = data;
      int position = index;
      while (true) {
        char c = target[position];
        int key;
        switch (index % 5) {
          case 0:
            key = 5;
            break;
          case 1:
            key = 78;
            break;
          case 2:
            key = 40;
            break;
          case 3:
            key = 88;
            break;
          default:
            key = 126;
            break;
        }
        target[position] = (char) (c ^ key);
        index++;
        // limit is nonzero here, so exactly one char is decoded per inner pass.
        if (limit != 0) {
          pending = 1;
          break;
        }
        target = data;
        position = limit;
      }
    }
  }

}
