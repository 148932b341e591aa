package com.jp.protection.gui.dialogs;

import com.jp.gui.LicenseAcceptanceDialog;
import com.jp.protection.pub.LicenseAcceptanceDelegate;
import com.jp.protection.pub.LicenseContext;

import java.awt.Component;

/**
 * Delegate that asks for license acceptance with a LicenseAcceptanceDialog.
 */
public class DefaultLicenseAcceptanceDelegate
    implements LicenseAcceptanceDelegate {
  /**
   * The parent component for dialogs.
   */
  protected Component parent;

  /**
   * The title to be used by dialogs.
   */
  protected String title;

  /**
   * Constructor.
   */
  public DefaultLicenseAcceptanceDelegate(Component parent, String title) {
    this.parent = parent;
    this.title = title;
  }

  /**
   * Called to prompt for acceptance.
   *
   * @param context LicenseContext
   * @return boolean
   */
  public boolean acceptLicense(LicenseContext context) {
    return LicenseAcceptanceDialog.showAcceptanceDialog(parent, title, context.getLicenseInfo().getLicenseText());
  }
}
