/*
 * Part of the stand-in for GEF 5's org.eclipse.gef.common.adapt.inject package: sets the adapters
 * bound in adapter maps on the adaptables that Guice creates or injects.
 */
package org.eclipse.gef.common.adapt.inject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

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
 * bound for a type it is an instance of, under the map key's role. A map with a context applies
 * once the adaptable, or an adaptable it belongs to, is registered under one of the context keys;
 * this is checked whenever an adaptable is registered as an adapter.
 */
public final class AdapterInjector implements TypeListener {

  private static Injector injector;
  private static final Map<IAdaptable, Set<AdapterMap>> APPLIED = new WeakHashMap<>();
  private static final Map<Class<?>, Set<AdapterMap>> MAPS_BY_TYPE = new HashMap<>();
  private static final Set<IAdaptable> IN_PROGRESS = Collections.newSetFromMap(new IdentityHashMap<>());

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
        Injector current = injectorProvider.get();
        if (current != injector) {
          injector = current;
          MAPS_BY_TYPE.clear();
        }
        injectAdapters((IAdaptable) instance);
      });
    }
  }

  /**
   * Sets the adapters of the maps that apply to the adaptable and were not applied yet, then does
   * the same for the adapters it holds, which may now be in a context.
   */
  public static void injectAdapters(IAdaptable adaptable) {
    if (injector == null || !IN_PROGRESS.add(adaptable)) {
      return;
    }
    try {
      applyMaps(adaptable);
    } finally {
      IN_PROGRESS.remove(adaptable);
    }
  }

  private static void applyMaps(IAdaptable adaptable) {
    List<AdapterKey<?>> chain = contextChain(adaptable);
    Set<AdapterMap> applied = APPLIED.computeIfAbsent(adaptable, a -> new HashSet<>());
    for (AdapterMap map : mapsFor(adaptable, chain)) {
      if (applied.add(map)) {
        AdaptableScopes.enter(adaptable);
        Map<AdapterKey<?>, Set<Object>> adapters = injector.getInstance(Key.get(mapType(), map));
        for (Map.Entry<AdapterKey<?>, Set<Object>> e : adapters.entrySet()) {
          for (Object adapter : e.getValue()) {
            adaptable.setAdapter(adapter, e.getKey().getRole());
          }
        }
      }
    }
    for (Object adapter : adaptable.getAdapters().values()) {
      if (adapter instanceof IAdaptable && adapter != adaptable) {
        injectAdapters((IAdaptable) adapter);
      }
    }
  }

  /**
   * The keys under which the adaptable and the adaptables it belongs to are registered.
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  private static List<AdapterKey<?>> contextChain(IAdaptable adaptable) {
    List<AdapterKey<?>> chain = new ArrayList<>();
    Set<Object> seen = new HashSet<>();
    Object a = adaptable;
    while (a instanceof IAdaptable.Bound && seen.add(a)) {
      IAdaptable owner = ((IAdaptable.Bound) a).getAdaptable();
      if (owner == null) {
        break;
      }
      AdapterKey<?> key = owner.getAdapterKey(a);
      if (key != null) {
        chain.add(key);
      }
      a = owner;
    }
    return chain;
  }

  @SuppressWarnings("unchecked")
  private static TypeLiteral<Map<AdapterKey<?>, Set<Object>>> mapType() {
    return (TypeLiteral<Map<AdapterKey<?>, Set<Object>>>) TypeLiteral.get(Types.mapOf(new TypeLiteral<AdapterKey<?>>() {
    }.getType(), Types.setOf(Object.class)));
  }

  private static Set<AdapterMap> mapsFor(IAdaptable adaptable, List<AdapterKey<?>> chain) {
    Set<AdapterMap> maps = new LinkedHashSet<>();
    for (AdapterMap map : MAPS_BY_TYPE.computeIfAbsent(adaptable.getClass(), AdapterInjector::mapsForType)) {
      if (inContext(map, chain)) {
        maps.add(map);
      }
    }
    return maps;
  }

  /**
   * The adapter maps bound for a type the class is assignable to, in binding order.
   */
  private static Set<AdapterMap> mapsForType(Class<?> type) {
    Set<AdapterMap> maps = new LinkedHashSet<>();
    for (Key<?> key : injector.getAllBindings().keySet()) {
      Annotation annotation = key.getAnnotation();
      if (annotation instanceof AdapterMap && ((AdapterMap) annotation).adaptableType().isAssignableFrom(type)) {
        maps.add((AdapterMap) annotation);
      }
    }
    return maps;
  }

  private static boolean inContext(AdapterMap map, List<AdapterKey<?>> chain) {
    if (map.context().length == 0) {
      return true;
    }
    for (String name : map.context()) {
      AdapterKey<?> contextKey = AdapterMaps.contextKey(name);
      for (AdapterKey<?> key : chain) {
        if (contextKey != null && contextKey.matches(key)) {
          return true;
        }
      }
    }
    return false;
  }
}
