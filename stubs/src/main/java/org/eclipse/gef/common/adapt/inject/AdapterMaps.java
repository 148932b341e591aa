/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.adapt.inject.AdapterMaps, with the members this project calls.
 */
package org.eclipse.gef.common.adapt.inject;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.inject.Binder;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;

import org.eclipse.gef.common.adapt.AdapterKey;

/**
 * Gives the map binder whose entries become adapters of every instance of a type that Guice
 * creates or injects (see {@link AdapterInjector}).
 */
public final class AdapterMaps {

  private AdapterMaps() {
  }

  public static MapBinder<AdapterKey<?>, Object> getAdapterMapBinder(Binder binder, Class<?> adaptableType) {
    return getAdapterMapBinder(binder, adaptableType, new AdapterKey<?>[0]);
  }

  /**
   * The map binder for adaptables of the given type that are themselves registered, at their own
   * adaptable, under one of the given keys.
   */
  public static MapBinder<AdapterKey<?>, Object> getAdapterMapBinder(Binder binder, Class<?> adaptableType,
      AdapterKey<?>... context) {
    String[] contextNames = Arrays.stream(context).map(AdapterMaps::contextName).toArray(String[]::new);
    MapBinder<AdapterKey<?>, Object> mapBinder = MapBinder.newMapBinder(binder, new TypeLiteral<AdapterKey<?>>() {
    }, TypeLiteral.get(Object.class), annotation(adaptableType, contextNames));
    mapBinder.permitDuplicates();
    return mapBinder;
  }

  private static final Map<String, AdapterKey<?>> CONTEXT_KEYS = new ConcurrentHashMap<>();

  private static String contextName(AdapterKey<?> key) {
    String name = (key.getKey() == null ? "" : key.getKey().getRawType().getName()) + ":" + key.getRole();
    CONTEXT_KEYS.put(name, key);
    return name;
  }

  /**
   * The context key of the given name, as named in an {@link AdapterMap} annotation.
   */
  static AdapterKey<?> contextKey(String name) {
    return CONTEXT_KEYS.get(name);
  }

  private static AdapterMap annotation(Class<?> adaptableType, String[] context) {
    return new AdapterMap() {

      @Override
      public Class<? extends Annotation> annotationType() {
        return AdapterMap.class;
      }

      @Override
      public Class<?> adaptableType() {
        return adaptableType;
      }

      @Override
      public String[] context() {
        return context.clone();
      }

      @Override
      public boolean equals(Object o) {
        return o instanceof AdapterMap && ((AdapterMap) o).adaptableType().equals(adaptableType)
            && Arrays.equals(((AdapterMap) o).context(), context);
      }

      @Override
      public int hashCode() {
        // as the Annotation contract defines it
        return (127 * "adaptableType".hashCode() ^ adaptableType.hashCode())
            + (127 * "context".hashCode() ^ Arrays.hashCode(context));
      }

      @Override
      public String toString() {
        return "@" + AdapterMap.class.getName() + "(adaptableType=" + adaptableType.getName() + ", context="
            + Arrays.toString(context) + ")";
      }
    };
  }
}
