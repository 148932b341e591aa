/*
 * Part of the stand-in for GEF 5's org.eclipse.gef.common.adapt.inject package: the binding
 * annotation that tells the adapter maps of different adaptable types apart.
 */
package org.eclipse.gef.common.adapt.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.google.inject.BindingAnnotation;

/**
 * Marks the map binding of the adapters for instances of {@link #adaptableType()}, restricted to
 * adaptables registered under one of the keys in {@link #context()} when that is not empty.
 */
@BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface AdapterMap {

  Class<?> adaptableType();

  /**
   * The context keys, each as "type name:role".
   */
  String[] context();
}
