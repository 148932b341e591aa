/*
 * Part of the stand-in for GEF 5's org.eclipse.gef.common.adapt.inject package: sets the adapters
 * bound in adapter maps on the adaptables that Guice creates or injects.
 */
package org.eclipse.gef.common.adapt.inject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.matcher.Matchers;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.google.inject.util.Types;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.IAdaptable;

/**
 * After Guice has injected an {@link IAdaptable}, sets on it every adapter from the adapter maps
 * bound for a type it is an instance of, under the map key's role. Maps with a context are applied
 * when the adaptable is registered at another adaptable under one of the context keys.
 */
public final class AdapterInjector implements TypeListener {

  private static Injector injector;

  private AdapterInjector() {
  }

  /**
   * Makes adapter map bindings take effect for the injector built from the binder's module.
   */
  public static void install(Binder binder) {
    binder.bindListener(Matchers.any(), new AdapterInjector());
  }

  @Override
  public <I> void hear(TypeLiteral<I> type, TypeEncounter<I> encounter) {
    if (IAdaptable.class.isAssignableFrom(type.getRawType())) {
      Provider<Injector> injectorProvider = encounter.getProvider(Injector.class);
      encounter.register((InjectionListener<I>) instance -> {
        injector = injectorProvider.get();
        injectAdapters((IAdaptable) instance, null);
      });
    }
  }

  /**
   * Sets the adapters of the maps whose context holds the key under which the adaptable was just
   * registered.
   */
  public static void injectContextAdapters(IAdaptable adaptable, AdapterKey<?> key) {
    if (injector != null) {
      injectAdapters(adaptable, AdapterMaps.contextName(AdapterKey.get(key.getKey().getRawType(), key.getRole())));
    }
  }

  private static void injectAdapters(IAdaptable adaptable, String contextKey) {
    AdaptableScopes.enter(adaptable);
    for (Key<Map<AdapterKey<?>, Set<Object>>> mapKey : mapKeysFor(adaptable, contextKey)) {
      Map<AdapterKey<?>, Set<Object>> adapters = injector.getInstance(mapKey);
      for (Map.Entry<AdapterKey<?>, Set<Object>> e : adapters.entrySet()) {
        for (Object adapter : e.getValue()) {
          adaptable.setAdapter(adapter, e.getKey().getRole());
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private static List<Key<Map<AdapterKey<?>, Set<Object>>>> mapKeysFor(IAdaptable adaptable, String contextKey) {
    TypeLiteral<Map<AdapterKey<?>, Set<Object>>> mapType = (TypeLiteral<Map<AdapterKey<?>, Set<Object>>>) TypeLiteral
        .get(Types.mapOf(new TypeLiteral<AdapterKey<?>>() {
        }.getType(), Types.setOf(Object.class)));
    Set<AdapterMap> maps = new LinkedHashSet<>();
    for (Key<?> key : injector.getAllBindings().keySet()) {
      Annotation annotation = key.getAnnotation();
      if (annotation instanceof AdapterMap) {
        AdapterMap map = (AdapterMap) annotation;
        List<String> context = Arrays.asList(map.context());
        boolean applies = contextKey == null ? context.isEmpty() : context.contains(contextKey);
        if (applies && map.adaptableType().isInstance(adaptable)) {
          maps.add(map);
        }
      }
    }
    List<Key<Map<AdapterKey<?>, Set<Object>>>> keys = new ArrayList<>();
    for (AdapterMap map : maps) {
      keys.add(Key.get(mapType, map));
    }
    return keys;
  }
}
