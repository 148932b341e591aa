package com.jp.gui;

import com.jp.protection.pub.LicenseReader;

import dev.gui.LinkLabel;
import dev.util.Config;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutPanel extends javax.swing.JPanel {
  /**
   * Initialised before productTitle, which reads from it, so this declaration must stay above
   * productTitle.
   */
  static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(decodeChars("")));
  protected JLabel iconLabel = new JLabel();
  /**
   * The heading overrides setFont so that any font it receives, including the look-and-feel
   * default, is shown bold and one point larger; a 12-point font becomes 13-point bold.
   */
  protected JLabel titleLabel = new JLabel() {
    public void setFont(Font font) {
      super.setFont(font.deriveFont(Font.BOLD, font.getSize() + 1));
    }
  };
  protected JPanel detailsPanel = new JPanel();
  protected JLabel vendorLabel = new JLabel();
  protected JLabel expiryCaptionLabel = new JLabel();
  protected JLabel dateLabel = new JLabel();
  protected JLabel customerLabel = new JLabel();
  protected javax.swing.border.Border etchedBorder;
  protected JLabel productLabel = new JLabel();
  protected JLabel customerNameLabel = new JLabel();
  protected JLabel expiryLabel = new JLabel();
  protected JPanel textPanel = new JPanel();
  /**
   * Transparency is re-applied after each look-and-feel update, so the area keeps showing the
   * panel background behind its text.
   */
  protected JTextArea descriptionArea = new JTextArea() {
    public void updateUI() {
      super.updateUI();
      setOpaque(false);
    }
  };
  protected BorderLayout borderLayout = new BorderLayout();
  /**
   * Like descriptionArea, this field drops its background and border after each look-and-feel
   * update, so it reads as a plain label while its text stays selectable.
   */
  protected JTextField licenseeField = new JTextField() {
    public void updateUI() {
      super.updateUI();
      setOpaque(false);
      setBorder(null);
    }
  };
  protected JLabel companyLabel = new JLabel();
  protected LinkLabel websiteLink = new LinkLabel();
  protected JPanel footerPanel = new JPanel();
  protected JLabel copyrightLabel = new JLabel();
  protected LinkLabel emailLink = new LinkLabel();
  protected JLabel contactLabel = new JLabel();
  protected LinkLabel supportLink = new LinkLabel();
  protected FlowLayout flowLayout = new FlowLayout();
  GridBagLayout gridLayout = new GridBagLayout();
  /**
   * Placeholder text placed in every details field when the delegate reports the license as not
   * valid.
   */
  public static final String productTitle = bundle.getString(decodeString(decodeChars("")));
  public static final Color warningColor = Color.red;
  /**
   * Null while no license is attached; setLicenseDelegate and onMouseClicked both read it.
   */
  protected LicenseDelegate licenseDelegate;
  JLabel supportCaptionLabel = new JLabel();
  JLabel supportLabel = new JLabel();

  /**
   * Set by the first layoutComponents call through loadClass, then reused by later panels to
   * locate the icon resource.
   */
  static Class resourceClass;

  /**
   * Resource bundle keys and fixed texts, addressed only by index in layoutComponents,
   * getDefaultForeground and the license code, so reordering the entries changes which text lands
   * in which control.
   */
  private static final String[] keys = new String[]{
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars(""))
  };


  public AboutPanel() {
    try {
      // Layout errors are printed, not thrown, so a panel is always returned even if some controls
      // were left unset.
      layoutComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void layoutComponents() throws Exception {
    etchedBorder = new EtchedBorder(javax.swing.border.EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
    this.setLayout(gridLayout);
    detailsPanel.setLayout(new GridBagLayout());
    vendorLabel.setText(bundle.getString(keys[6]));
    expiryCaptionLabel.setText(bundle.getString(keys[19]));
    dateLabel.setText(bundle.getString(keys[11]));
    customerLabel.setText(bundle.getString(keys[13]));
    // Stays hidden until setLicenseDelegate receives a non-null delegate.
    detailsPanel.setVisible(false);
    detailsPanel.setBorder(BorderFactory.createEtchedBorder());
    detailsPanel.setVerifyInputWhenFocusTarget(true);
    textPanel.setBorder(BorderFactory.createEtchedBorder());
    textPanel.setLayout(borderLayout);
    // Uses a fixed 9-point plain font named by the key table, and the UIManager colour for the
    // same key that getDefaultForeground reads.
    descriptionArea.setFont(new Font(keys[27], 0, 9));
    descriptionArea.setForeground(UIManager.getColor(keys[18]));
    descriptionArea.setEditable(false);
    descriptionArea.setMargin(new Insets(2, 2, 0, 0));
    descriptionArea.setText(bundle.getString(keys[10]));
    descriptionArea.setLineWrap(true);
    // Four rows fix the preferred height until setDescriptionRows changes it, and word wrap keeps
    // long text within the width.
    descriptionArea.setRows(4);
    descriptionArea.setWrapStyleWord(true);
    licenseeField.setEditable(false);
    licenseeField.setText(keys[26]);
    companyLabel.setText(bundle.getString(keys[9]));
    websiteLink.setForeground(Color.blue);
    websiteLink.setToolTipText(bundle.getString(keys[22]));
    websiteLink.setText(keys[15]);
    websiteLink.setUrl(keys[16]);
    websiteLink.setRolloverColor(Color.red);
    // Joins a bundle prefix, the calendar year at layout time and a fixed suffix, so the text does
    // not change while the panel exists.
    copyrightLabel.setText("" + bundle.getString(keys[12]) + Calendar.getInstance().get(Calendar.YEAR) + keys[14]);
    emailLink.setForeground(Color.blue);
    emailLink.setToolTipText(bundle.getString(keys[3]));
    emailLink.setText(keys[25]);
    emailLink.setRolloverColor(Color.red);
    // The email link's text and URL start out as the same key entry.
    emailLink.setUrl(keys[25]);
    contactLabel.setToolTipText("");
    contactLabel.setText(bundle.getString(keys[4]));
    supportLink.setForeground(Color.blue);
    supportLink.setText(bundle.getString(keys[2]));
    supportLink.setRolloverColor(Color.red);
    // Clicks on the support link go to onMouseClicked, which shows the license text and may record
    // acceptance.
    supportLink.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        onMouseClicked(e);
      }
    });
    footerPanel.setLayout(flowLayout);
    flowLayout.setAlignment(FlowLayout.LEFT);
    flowLayout.setHgap(5);
    flowLayout.setVgap(0);
    productLabel.setText(keys[17]);
    customerNameLabel.setText(keys[7]);
    expiryLabel.setVisible(true);
    expiryLabel.setText(keys[7]);
    titleLabel.setText(keys[20]);
    // Loads the icon as a resource relative to the class named by the key table, loading and
    // caching that class on first use.
    iconLabel.setIcon(new javax.swing.ImageIcon((resourceClass == null ? (resourceClass = loadClass(keys[21])) : resourceClass).getResource(keys[24])));
    supportCaptionLabel.setText(
        bundle.getString(keys[5]));
    supportLabel.setText(keys[8]);
    // Outer grid: the icon spans rows 0 and 1 in column 0, the title sits in row 0, and the
    // company label and website link sit in row 1. The details box is row 2, the footer row 3 and
    // the description box row 4. The details box and footer get horizontal weight 100, so they
    // take up extra width.
    add(iconLabel,
        new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(titleLabel,
        new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    add(detailsPanel,
        new GridBagConstraints(0, 2, 5, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    // Details grid by row: row 0 holds customerLabel, productLabel and supportLink at the line
    // end; row 1 dateLabel and customerNameLabel; row 2 the expiry pair; row 3 the support pair;
    // row 4 vendorLabel and licenseeField, the only cell given horizontal weight.
    detailsPanel.add(customerLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 40, 0));
    detailsPanel.add(productLabel,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    detailsPanel.add(dateLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 27, 0));
    detailsPanel.add(customerNameLabel,
        new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    detailsPanel.add(vendorLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    detailsPanel.add(licenseeField,
        new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    detailsPanel.add(supportLink,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    detailsPanel.add(supportCaptionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    detailsPanel.add(supportLabel, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    detailsPanel.add(expiryCaptionLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    detailsPanel.add(expiryLabel,
        new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(textPanel,
        new GridBagConstraints(0, 4, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // Added with a BorderLayout constraint string taken from the key table.
    textPanel.add(descriptionArea, keys[23]);
    add(companyLabel,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    add(footerPanel,
        new GridBagConstraints(0, 3, 3, 1, 100.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    footerPanel.add(copyrightLabel, null);
    footerPanel.add(emailLink, null);
    footerPanel.add(contactLabel, null);
    add(websiteLink,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
  }

  public String getTitle() {
    return titleLabel.getText();
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  public String getDescription() {
    return descriptionArea.getText();
  }

  public void setDescription(String description) {
    descriptionArea.setText(description);
  }

  public int getDescriptionRows() {
    return descriptionArea.getRows();
  }

  public void setDescriptionRows(int rows) {
    descriptionArea.setRows(rows);
  }

  public String getLinkText() {
    return websiteLink.getText();
  }

  public void setLinkText(String websiteText) {
    websiteLink.setText(websiteText);
  }

  public String getLinkTooltip() {
    return websiteLink.getToolTipText();
  }

  public void setLinkTooltip(String websiteTooltip) {
    websiteLink.setToolTipText(websiteTooltip);
  }

  public String getLinkUrl() {
    return websiteLink.getUrl();
  }

  public void setLinkUrl(String websiteUrl) {
    websiteLink.setUrl(websiteUrl);
  }

  public String getEmailText() {
    return emailLink.getText();
  }

  /**
   * Also uses the text as the URL, but only while getUrl reports null.
   */
  public void setEmailText(String emailText) {
    emailLink.setText(emailText);
    if (emailLink.getUrl() == null)
      emailLink.setUrl(emailText);
  }

  public String getEmailTooltip() {
    return emailLink.getToolTipText();
  }

  public void setEmailTooltip(String emailTooltip) {
    emailLink.setToolTipText(emailTooltip);
  }

  public String getEmailUrl() {
    return emailLink.getUrl();
  }

  /**
   * Mirrors setEmailText: the URL also becomes the text, but only while the text is null.
   */
  public void setEmailUrl(String emailUrl) {
    emailLink.setUrl(emailUrl);
    if (emailLink.getText() == null)
      emailLink.setText(emailUrl);
  }

  public String getCopyright() {
    return copyrightLabel.getText();
  }

  public void setCopyright(String copyright) {
    copyrightLabel.setText(copyright);
  }

  public Icon getIcon() {
    return iconLabel.getIcon();
  }

  public void setIcon(Icon icon) {
    iconLabel.setIcon(icon);
  }

  /**
   * Restores productLabel to the normal colour after warningColor was applied.
   */
  protected Color getDefaultForeground() {
    return UIManager.getColor(keys[18]);
  }

  public LicenseDelegate getLicenseDelegate() {
    return licenseDelegate;
  }

  public void setLicenseDelegate(LicenseDelegate licenseDelegate) {
    // Read once per call. When it is set, the valid branch skips its early return and runs the
    // invalid-license settings, and those in turn fall through to the last line, so the details
    // box ends up hidden.
    boolean skip = LicenseReader.flowSwitch;
    // Assigns the field before the null check, so a null argument both clears the delegate and
    // falls to the last line, which hides the details.
    if ((this.licenseDelegate = licenseDelegate) != null) {
      detailsPanel.setVisible(true);
      if (licenseDelegate.isValid()) {
        licenseeField.setText(licenseDelegate.getLicenseeName());

        customerNameLabel.setText(licenseDelegate.getCustomerName());
        String expText = licenseDelegate.getExpiryText();
        // Expiry caption and value are shown only when the delegate returns expiry text, and the
        // flag hides them again.
        if (expText != null) {
          expiryCaptionLabel.setVisible(true);
          expiryLabel.setVisible(true);
          expiryLabel.setText(expText);
          if (skip) {
            expiryCaptionLabel.setVisible(false);
            expiryLabel.setVisible(false);
          }
        } else {
          expiryCaptionLabel.setVisible(false);
          expiryLabel.setVisible(false);
        }

        // The product text turns warningColor unless the license is both a trial and accepted, so
        // a non-trial or unaccepted license gets the warning.
        if ((!licenseDelegate.isTrial()) || (!licenseDelegate.isAccepted())) {
          productLabel.setForeground(warningColor);
          if (skip)
            productLabel.setForeground(getDefaultForeground());
        } else {
          productLabel.setForeground(getDefaultForeground());
        }

        // Builds version, a space and edition. For version 2.1 and edition Pro this gives "2.1
        // Pro". A null edition leaves "2.1 " with a trailing space, and a null version gives
        // "Pro", or " Pro" when the flag is set.
        String productText = licenseDelegate.getVersion();
        if (productText == null) {
          productText = "";
          if (skip)
            productText = productText + " ";
        } else
          productText = productText + " ";
        if (licenseDelegate.getEdition() != null)
          productText += licenseDelegate.getEdition();
        productLabel.setText(productText);

        // The link text is one of two bundle entries chosen by acceptance, and the link is enabled
        // in both cases.
        supportLink.setText(licenseDelegate.isAccepted() ? bundle.getString(keys[2]) : bundle.getString(keys[1]));
        supportLink.setEnabled(true);
        supportLabel.setText(licenseDelegate.getSupportInfo());
        // The support caption and value show or hide together, shown only when Config.isEmpty
        // reports the support info as not empty.
        boolean visible = !Config.isEmpty(licenseDelegate.getSupportInfo());
        supportLabel.setVisible(visible);
        supportCaptionLabel.setVisible(visible);
        if (!skip) return;
      }
      // Reached for an invalid license, or after the valid branch when the flag is set. Every
      // details field shows productTitle, the product label shows a bundle warning text in
      // warningColor, and the support link is emptied and disabled.
      licenseeField.setText(productTitle);
      customerNameLabel.setText(productTitle);
      expiryLabel.setText(productTitle);
      supportLabel.setText(productTitle);
      productLabel.setText(bundle.getString(keys[0]));

      productLabel.setForeground(warningColor);
      supportLink.setText(null);
      supportLink.setEnabled(false);
      if (!skip) return;
    }
    detailsPanel.setVisible(false);
  }

  /**
   * Does nothing without a delegate. For an accepted license it only opens the view-only dialog,
   * unless the flag is set, in which case the acceptance dialog follows.
   */
  void onMouseClicked(MouseEvent e) {
    if (licenseDelegate == null) return;
    if (licenseDelegate.isAccepted()) {
      LicenseAcceptanceDialog.showViewOnlyDialog(this, null, licenseDelegate.getLicenseText());
      if (!LicenseReader.flowSwitch) return;
    }
    boolean accept = LicenseAcceptanceDialog.showAcceptanceDialog(this, null, licenseDelegate.getLicenseText());
    // On acceptance the delegate is told, then setLicenseDelegate runs again with the same
    // delegate so that colours, link text and fields reflect the accepted state.
    if (accept) {
      licenseDelegate.accept();
      setLicenseDelegate(licenseDelegate);
    }
  }

  /**
   * Supplies all license data the panel shows. isValid chooses between filled and placeholder
   * details, isTrial and isAccepted decide the warning colour, getLicenseText feeds both license
   * dialogs, and accept is called after the user agrees. Expiry text, version and edition may be
   * null, and the panel checks each of these.
   */
  public static abstract interface LicenseDelegate {
    public abstract boolean isValid();
    
    public abstract boolean isTrial();

    public abstract boolean isAccepted();

    public abstract String getLicenseText();

    public abstract String getLicenseeName();

    public abstract String getCustomerName();

    public abstract String getSupportInfo();

    public abstract String getExpiryText();

    public abstract String getVersion();

    public abstract String getEdition();

    public abstract void accept();
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that carries
   * the same message.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Returns arrays of two or more chars unchanged. A one-char array has its single char XORed with
   * a fixed constant before it is returned.
   */
  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length >= 2) return chars;
    } while (length == 0);
    chars[0] = ((char) (chars[0] ^ 'v'));
    return chars;
  }

  /**
   * XORs each char with one of five key chars, picked by the index modulo 5, and interns the
   * result so that equal keys share one String instance.
   */
  private static String decodeString(char[] chars) {
    int length = chars.length;
    int index = 0;
    do {
      chars[index] = ((char) (chars[index] ^ (index % 5 == 0 ? 'S' : index % 5 == 1 ? 'F' : index % 5 == 2 ? '\016' : index % 5 == 3 ? 'V' : 'v')));
      index++;
    } while (index < length);
    return new String(chars).intern();
  }
}
