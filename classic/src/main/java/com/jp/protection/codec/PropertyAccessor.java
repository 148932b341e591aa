package com.jp.protection.codec;

import dev.property.access.Accessor;

import java.beans.PropertyDescriptor;

/**
 * A PropertyAccessor is responsible for accessing the value of a property.
 * The default implementation works with PropertyDescriptor instances, using
 * the descriptor's read method.
 */
public abstract class PropertyAccessor implements Accessor {
  /**
   * the target of this property
   */
  protected Object target;

  /**
   * the property descriptor
   */
  protected PropertyDescriptor descriptor;

  /**
   * Binds this accessor to a target and a property descriptor
   */
  public void bind(Object target, PropertyDescriptor descriptor) {
    this.target = target;
    this.descriptor = descriptor;
  }

  /**
   * Reads property value
   */
  public Object readValue(Object instance) {
    try {
      return descriptor.getReadMethod().invoke(instance, PropertyPrinter.NO_ARGS);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Writing is not supported; does nothing
   */
  public void writeValue(Object instance, Object value) {
  }

  /**
   * When set, the append loops in PropertyPrinter stop after the first element.
   */
  public static boolean singleShot;
}
