/*
 * A modal, non-resizable dialog that places an AboutPanel above a single close button and forwards
 * the panel's content properties to it. The static showAbout entry points build a dialog owned by
 * a component's frame. showDialog then applies the license delegate, sizes, positions and shows
 * the dialog, and disposes it once the modal call returns. The overridden setVisible wraps the
 * real show and hide with proxy calls on an OwnerFrame owner, chosen by the owner's visibility at
 * each point.
 */
package com.jp.gui;

import dev.gui.OwnerFrame;
import dev.gui.BaseDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AboutDialog extends BaseDialog {
  protected JButton closeButton = new JButton();
  protected AboutPanel panel = new AboutPanel();
  protected JPanel closePanel = new JPanel();

  /**
   * Resource keys read from bundle: the first gives the window title and the second the close
   * button's text, both read once in initLayout.
   */
  private static final String[] messageKeys = new String[]{
      decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  /**
   * Shared by all instances and loaded once at class initialisation, so a missing bundle stops the
   * class from loading at all rather than failing a single dialog.
   */
  static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(decodeChars("")));


  /**
   * Creates a dialog with no parent.
   */
  public AboutDialog() {
    this((Frame) null);
  }

  /**
   * Creates a dialog with a parent Dialog.
   *
   * @param parent The parent dialog
   */
  public AboutDialog(Dialog parent) {
    super(parent);
    try {
      // Layout errors are only printed, so a dialog is still constructed even if some of its
      // controls were left unset.
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a dialog with a parent Frame.
   *
   * @param parent The parent frame
   */
  public AboutDialog(Frame parent) {
    super(parent);
    try {
      initLayout();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates a dialog with a parent Component.
   *
   * @param parent The parent component whose frame
   *               should be used.
   */
  public AboutDialog(Component parent) {
    // Resolves the component to its Frame through JOptionPane, so a dialog opened from any nested
    // component gets a top-level owner.
    this(JOptionPane.getFrameForComponent(parent));
  }

  /**
   * Builds the content once per instance inside closePanel's grid bag: the about panel in row 0,
   * filling both ways, and the close button centred in row 1 with a 5-pixel bottom gap. Modality
   * is set here, which is what makes setVisible(true) in showDialog block.
   */
  private void initLayout() throws Exception {
    setTitle(bundle.getString(messageKeys[0]));
    setResizable(false);
    setModal(true);
    closeButton.setText(bundle.getString(messageKeys[1]));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCloseClicked(e);
      }
    });
    closePanel.setLayout(new GridBagLayout());
    getContentPane().add(closePanel);
    closePanel.add(panel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));
    closePanel.add(closeButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 5, 0), 0, 0));

    // Making the close button the root pane's default button lets the Enter key trigger
    // onCloseClicked.
    closeButton.setDefaultCapable(true);
    getRootPane().setDefaultButton(closeButton);
    closeButton.requestFocus();
  }

  public static void showAbout(Component parent) {
    showAbout(parent, null);
  }

  /**
   * Passing a null delegate leaves the panel's license details box hidden.
   */
  public static void showAbout(Component parent, AboutPanel.LicenseDelegate licenseDelegate) {

    AboutDialog d = new AboutDialog(parent);
    showDialog(d, licenseDelegate);
  }

  /**
   * Each dialog is single-use: it is always disposed in the finally block, even if showing it
   * throws.
   */
  public static void showDialog(AboutDialog d, AboutPanel.LicenseDelegate licenseDelegate) {
    try {
      // The delegate must be applied before pack, because it toggles the details box and so
      // changes the preferred size.
      d.setLicenseDelegate(licenseDelegate);
      d.pack();
      Dimension size = d.getPreferredSize();
      // Forces the window to the preferred size when pack left it at a different width.
      if (d.getWidth() != size.width)
        d.setSize(size);
      d.positionDialog();
      // Because the dialog is modal, this call returns only after the dialog is hidden, for
      // example by onCloseClicked.
      d.setVisible(true);
    } finally {
      // Dispose of resources
      d.dispose();
    }
  }

  /**
   * Records return code 1 before hiding, so the caller can tell the close button was used. Hiding
   * the dialog also ends the modal wait in showDialog.
   */
  void onCloseClicked(ActionEvent e) {
    setReturnCode(1);
    setVisible(false);
  }

  public void setVisible(boolean b) {

    // The owner is checked both before and after the real call. showProxy runs only when a hidden
    // OwnerFrame owner is about to show the dialog, and hideProxy runs only when the owner is
    // still visible after the dialog is hidden.
    Window owner = getOwner();
    if ((owner instanceof OwnerFrame)) {
      if ((!owner.isVisible()) && (b)) {
        ((OwnerFrame) owner).showProxy(getTitle());
      }
    }

    super.setVisible(b);

    if ((owner instanceof OwnerFrame)) {
      if ((owner.isVisible()) && (!b)) {
        ((OwnerFrame) owner).hideProxy();
      }
    }
  }

  /**
   * Sets the panel's heading label, not the window title that setTitle controls.
   */
  public void setTitle2(String title) {
    panel.setTitle(title);
  }

  public String getTitle2() {
    return panel.getTitle();
  }

  public void setDescriptionRows(int rows) {
    panel.setDescriptionRows(rows);
  }

  public int getDescriptionRows() {
    return panel.getDescriptionRows();
  }

  public String getDescription() {
    return panel.getDescription();
  }

  public void setDescription(String description) {
    panel.setDescription(description);
  }

  public AboutPanel.LicenseDelegate getLicenseDelegate() {
    return panel.getLicenseDelegate();
  }

  public void setLicenseDelegate(AboutPanel.LicenseDelegate licenseDelegate) {
    panel.setLicenseDelegate(licenseDelegate);
  }

  public String getLinkUrl() {
    return panel.getLinkUrl();
  }

  public void setLinkUrl(String linkUrl) {
    panel.setLinkUrl(linkUrl);
  }

  public String getLinkTooltip() {
    return panel.getLinkTooltip();
  }

  public void setLinkTooltip(String linkTooltip) {
    panel.setLinkTooltip(linkTooltip);
  }

  public String getLinkText() {
    return panel.getLinkText();
  }

  public void setLinkText(String linkText) {
    panel.setLinkText(linkText);
  }

  /**
   * Reports the panel's focus traversal key state instead of the dialog's own.
   */
  public boolean areFocusTraversalKeysSet(int id) {
    return panel.areFocusTraversalKeysSet(id);
  }

  public void setCopyright(String copyright) {
    panel.setCopyright(copyright);
  }

  public String getCopyright() {
    return panel.getCopyright();
  }

  public void setIcon(Icon icon) {
    panel.setIcon(icon);
  }

  public Icon getIcon() {
    return panel.getIcon();
  }

  /**
   * Accessibility queries on the dialog are answered with the panel's context.
   */
  public AccessibleContext getAccessibleContext() {
    return panel.getAccessibleContext();
  }

  public void setEmailUrl(String emailUrl) {
    panel.setEmailUrl(emailUrl);
  }

  public String getEmailUrl() {
    return panel.getEmailUrl();
  }

  public void setEmailTooltip(String emailTooltip) {
    panel.setEmailTooltip(emailTooltip);
  }

  public String getEmailTooltip() {
    return panel.getEmailTooltip();
  }

  public void setEmailText(String emailText) {
    panel.setEmailText(emailText);
  }

  public String getEmailText() {
    return panel.getEmailText();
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
    chars[0] = ((char) (chars[0] ^ 0x3C));
    return chars;
  }

  /**
   * XORs each char with one of five key chars, picked by the index modulo 5, then interns the
   * result so that equal keys share one String instance.
   */
  private static String decodeString(char[] chars) {
    int length = chars.length;
    int index = 0;
    do {
      chars[index] = ((char) (chars[index] ^ (index % 5 == 0 ? 'm' : index % 5 == 1 ? 'a' : index % 5 == 2 ? 'z' : index % 5 == 3 ? 'W' : '<')));
      index++;
    } while (index < length);
    return new String(chars).intern();
  }
}
