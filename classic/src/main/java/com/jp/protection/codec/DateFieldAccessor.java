package com.jp.protection.codec;

import java.util.Date;

/**
 * Reads a property Date value then formats using {@link PropertyPrinter}'s
 * DateFormat.
 */
public class DateFieldAccessor extends PropertyAccessor {
  /**
   * Reads property Date value then formats it with PropertyPrinter.dateFormat
   */
  public Object readValue(Object instance) {
    Object value = super.readValue(instance);
    if (value != null) {
      value = PropertyPrinter.dateFormat.format((Date) value);
    }
    return value;
  }
}
