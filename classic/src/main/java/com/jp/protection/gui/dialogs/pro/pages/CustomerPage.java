package com.jp.protection.gui.dialogs.pro.pages;

/**
 * The customer page of a licence request: the customer's details, under a title taken from the
 * page's messages by key.
 */
public class CustomerPage
  extends CustomerInfoPage
{
  public CustomerPage()
  {
    setName("CustomerPage");
  }

  public void setTitleKey(String key)
  {
    setTitle(bundle.getString(key));
  }
}
