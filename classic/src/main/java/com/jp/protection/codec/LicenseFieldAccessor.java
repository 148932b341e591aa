package com.jp.protection.codec;

import com.jp.protection.pub.LicenseImpl;

public class LicenseFieldAccessor extends PropertyAccessor {
  /**
   * Reads property Number value then formats it with LicenseImpl.formatCode
   */
  public Object readValue(Object instance) {
    Object value = super.readValue(instance);
    value = LicenseImpl.formatCode(((Number) value).intValue());
    return value;
  }
}
