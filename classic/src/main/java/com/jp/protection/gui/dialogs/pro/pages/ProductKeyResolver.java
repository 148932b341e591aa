package com.jp.protection.gui.dialogs.pro.pages;

import dev.net.AbstractMulticastResolver;

/**
 * Checks the product key typed on the product key page: a key is made of letters and digits in
 * groups joined by dashes.
 */
class ProductKeyResolver extends AbstractMulticastResolver {

  ProductKeyResolver(ProductKeyPage page, int type) {
    super(type);
  }

  protected boolean isValid(String value) {
    return value.matches("[A-Za-z0-9]+(-[A-Za-z0-9]+)*");
  }
}
