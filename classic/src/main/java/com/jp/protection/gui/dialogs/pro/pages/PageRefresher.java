package com.jp.protection.gui.dialogs.pro.pages;

/**
 * Shows the customer page's values again once the page is on screen.
 */
class PageRefresher
implements Runnable
{
  private final CustomerInfoPage page;

  PageRefresher(CustomerInfoPage page)
  {
    this.page = page;
  }

  public void run()
  {
    this.page.refreshPage();
  }
}
