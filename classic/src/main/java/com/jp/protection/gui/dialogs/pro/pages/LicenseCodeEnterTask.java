package com.jp.protection.gui.dialogs.pro.pages;

/**
 * Puts the focus in the licence code field once the code page is shown.
 */
class LicenseCodeEnterTask
implements Runnable
{
  private final LicenseCodePage page;

  LicenseCodeEnterTask(LicenseCodePage page)
  {
    this.page = page;
  }

  public void run()
  {
    this.page.codeField.requestFocus();
  }
}
