package com.jp.protection.codec;

public class NumberFieldAccessor extends PropertyAccessor {
  /**
   * Reads property value; a Number equal to -1 is returned as an empty string
   */
  public Object readValue(Object instance) {
    Object value = super.readValue(instance);
    if (value != null) {
      if (value instanceof Number) {
        value = ((Number) value).intValue() == -1 ? "" : value;
      }
    }
    return value;
  }
}
