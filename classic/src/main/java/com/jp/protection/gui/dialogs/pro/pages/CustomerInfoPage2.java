package com.jp.protection.gui.dialogs.pro.pages;

/**
 * The customer page of a licence request made with a query.
 */
public class CustomerInfoPage2
  extends CustomerInfoPage
{
  public CustomerInfoPage2()
  {
    setName("CustomerInfoPage2");
  }
}
