package com.jp.protection.gui.dialogs.pro.pages;

/**
 * Puts the focus in the product key field once the key page is shown.
 */
class ProductKeyEnterTask
implements Runnable
{
  private final ProductKeyPage page;

  ProductKeyEnterTask(ProductKeyPage page)
  {
    this.page = page;
  }

  public void run()
  {
    this.page.keyField.requestFocus();
  }
}
