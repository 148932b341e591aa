package com.jp.protection.codec;

import com.jp.protection.pub.LicenseSource;

/**
 * A property accessor which reads a named value from a LicenseSource.
 */
public class NamedPropertyAccessor extends PropertyAccessor {
  protected String propertyName;

  public NamedPropertyAccessor(String propertyName) {
    this.propertyName = propertyName;
  }

  public Object readValue(Object instance) {
    return ((LicenseSource) instance).getProperty(propertyName, null);
  }

  public static int instanceCount;
}
