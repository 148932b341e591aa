/*
 * Shows the activation wizard's license key and request code as formatted page text, with a link
 * section and a button that copies both values to the system clipboard. Class initialization
 * decodes a table of text pieces, loads a resource bundle and assembles four MessageFormat
 * patterns from those pieces and bundle entries. The constructor then reads the bundle for the
 * title, the description and the button labels. Each method that fills a format takes the key and
 * request code from the LicenseSession of the wizard returned by getWizard, which must be a
 * LicenseActivationWizard or the cast fails.
 */
package com.jp.protection.gui.dialogs.pro.pages;

import com.jp.protection.gui.dialogs.pro.LicenseActivationWizard;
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

public class LicenseActivationPane extends com.jp.protection.gui.dialogs.pages.MessagePane
  implements ActionListener {

  /**
   * Loaded once in the static block; every user-visible label is looked up here under a key taken
   * from strings.
   */
  static ResourceBundle resources;
  /**
   * Laid out by buildButton; actionPerformed recognises its events by comparing the event source
   * to this reference.
   */
  JButton copyButton = new JButton();

  /**
   * Static initializers run in source order, so this is computed before the static block below;
   * the constructor uses it as the component name.
   */
  public static final String title = decodeString(getStringData(""));

  protected static final MessageFormat validFormat;
  protected static final MessageFormat invalidFormat;
  protected static final MessageFormat mainFormat;
  protected static final MessageFormat footerFormat;

  /**
   * Holds 29 decoded entries, filled at the start of the static block; the bundle lookups and
   * formats index into it, which is why they are assigned only after every slot is set.
   */
  private static final String[] strings = new String[29];
  static {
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
    // If no bundle is found under the decoded name, getBundle throws MissingResourceException and
    // class initialization fails, so no pane can be created.
    resources = ResourceBundle.getBundle(decodeString(getStringData("")));
    // The two link formats come straight from table entries; appendLink picks one of them for each
    // link.
    validFormat = new MessageFormat(strings[22]);
    invalidFormat = new MessageFormat(strings[24]);
    // Joins six literal pieces and three bundle values into one pattern, so braces or single
    // quotes inside the bundle text are parsed as MessageFormat syntax rather than shown as typed.
    mainFormat = new MessageFormat(strings[19] + resources.getString(strings[15]) + strings[16] + strings[28] + resources.getString(strings[25]) + strings[18] + strings[14] + resources.getString(strings[21]) + strings[17]);
    // Footer pattern: one bundle value with one literal piece before it and three after it.
    footerFormat = new MessageFormat(strings[20] + resources.getString(strings[26]) + strings[23] + strings[13] + strings[27]);
  }

  /**
   * Any exception from buildButton is printed and swallowed, so the pane is still constructed,
   * possibly with the copy button unconfigured or not added.
   */
  public LicenseActivationPane() {
    setName(title);
    setTitle(resources.getString(strings[3]));
    setDescription(resources.getString(strings[2]));
    putClientProperty(strings[5], strings[4]);
    try {
      buildButton();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected String buildMainText() {
    // Hands the inherited body and this class's main and footer formats to the inherited
    // formatText.
    return this.formatText(mainFormat, this.body, footerFormat);
  }

  protected void appendHeader(StringBuffer buffer) {
  }

  protected void formatDetails(MessageFormat format, StringBuffer buffer) {
    LicenseSession licenseWizard = ((LicenseActivationWizard)this.getWizard()).getSession();
    // Argument {0} is the license key and {1} the request code; the formatted text is appended to
    // buffer, and the FieldPosition is required only by this overload of format.
    format.format(new Object[] { licenseWizard.getLicense().getKey(), licenseWizard.getRequestCode() }, buffer, new FieldPosition(0));
  }

  protected void appendFooter(StringBuffer buffer) {
  }

  protected void appendLinkSection(StringBuffer buffer) {
    // Uses the product link named by strings[8]; appendLink skips it when the link is missing.
    appendLink(buffer, productInfo.getProductInfoLink(strings[8]));
  }

  protected void appendLink(StringBuffer buffer, ProductInfoLink link) {
    // Nothing is appended when the link or its URL is null. The URL is lowercased before the
    // prefix test, so its case does not matter, but strings[11] can only match if it has no
    // upper-case letters. A match selects validFormat and the label under strings[10]; otherwise
    // invalidFormat and strings[12] are used. A space follows the label, and the arguments are the
    // same as in formatDetails.
    if (link != null && link.getURL() != null) {
      LicenseSession licenseWizard = ((LicenseActivationWizard)this.getWizard()).getSession();

      boolean valid = link.getURL().toLowerCase().startsWith(strings[11]);
      MessageFormat messageFormat = valid ? validFormat : invalidFormat;
      appendFormattedLink(messageFormat, buffer, (valid ? resources.getString(strings[10]) : resources.getString(strings[12])) + " ", link,
          new Object[] { licenseWizard.getLicense().getKey(),
          licenseWizard.getRequestCode() });
    }
  }

  protected void appendFallbackLink(StringBuffer buffer) {
    ProductInfoLink licenseLink = productInfo.getProductInfoLink(strings[8]);
    // Acts only when the strings[8] link is absent. It then takes the strings[9] link, runs its
    // URL through convertUrl and passes a new ProductInfoLink to appendLink, leaving the link held
    // by productInfo as it was.
    if (licenseLink == null || licenseLink.getURL() == null) {
      licenseLink = productInfo.getProductInfoLink(strings[9]);
      appendLink(buffer, new ProductInfoLink(licenseLink.getName(),
                                      licenseLink.getLabel(),
                                      convertUrl(licenseLink.getURL()),
                                      licenseLink.getDescription()));
    }
  }

  protected void appendNotes(StringBuffer buffer) {
  }

  private void buildButton() throws Exception {
    // The label and tooltip come from the bundle, and this pane listens for clicks. The
    // constraints put the button at grid cell (1, 1) with anchor 24
    // (GridBagConstraints.FIRST_LINE_END), no fill and a 15 pixel top inset; the trailing 0
    // inserts it as the pane's first child.
    this.copyButton.setToolTipText(resources.getString(strings[1]));
    this.copyButton.setText(resources.getString(strings[0]));
    this.copyButton.addActionListener(this);
    this.add(this.copyButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 24, 0, new Insets(15, 0, 0, 0), 0, 0), 0);
  }

  void copyLicenseInfo() {
    LicenseSession licenseWizard = ((LicenseActivationWizard)getWizard()).getSession();

    // Builds two lines: the strings[6] label with the license key, then, after a newline, the
    // strings[7] label with the request code.
    String key = strings[6] + licenseWizard.getLicense().getKey() + "\n";
    key = key + strings[7] + licenseWizard.getRequestCode();
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection text = new StringSelection(key);
    // No clipboard owner is registered, so the pane is not told when other content replaces this
    // text.
    clipboard.setContents(text, null);
  }

  public void actionPerformed(ActionEvent e) {
    // Events from any other source are ignored.
    if (e.getSource() == this.copyButton) {
      copyLicenseInfo();
    }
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
      // An array of two or more chars is returned as it is; toCharArray already made a fresh
      // array, so later in-place decoding leaves the argument string untouched.
      if (length >= 2) {
        return result;
      }
      chars = result;
      current = result;
    } while (length == 0);
    result = chars;
    // A one-char array has that char XORed with 2, the same value decodeString uses as its fifth
    // key.
    current[0] ^= 2;
    return result;
  }

  // Restores an obfuscated string literal with a rolling XOR key.
  private static String decodeString(char[] chars) {
    // Decodes in place: the char at index i is XORed with the key chosen by i % 5, and the array
    // is then turned into an interned String. For example, index 7 gives 7 % 5 = 2 and key 28, and
    // index 9 gives 4 and key 2.
    int length = chars.length;
    int index = 0;
    int limit = length;
    char[] data = chars;
    int pending;
    // With two or more chars the flag starts set, so the outer loop first checks whether all chars
    // are done; a single char starts with the flag clear and is decoded at once.
    if (length <= 1) {
      pending = 0;
    } else {
      pending = 1;
    }
    while (true) {
      if (pending != 0) {
        if (limit <= index) {
          // Interning makes equal decoded texts share one String instance.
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
            key = 55;
            break;
          case 1:
            key = 17;
            break;
          case 2:
            key = 28;
            break;
          case 3:
            key = 106;
            break;
          default:
            key = 2;
            break;
        }
        target[position] = (char) (c ^ key);
        index++;
        // limit holds the array length, at least one here, so each inner pass decodes exactly one
        // char and hands control back to the outer check.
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
