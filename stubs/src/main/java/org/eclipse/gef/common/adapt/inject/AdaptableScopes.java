/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.adapt.inject.AdaptableScopes, with the members this project calls.
 */
package org.eclipse.gef.common.adapt.inject;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import com.google.inject.Key;
import com.google.inject.OutOfScopeException;
import com.google.inject.Provider;
import com.google.inject.Scope;

import org.eclipse.gef.common.adapt.IAdaptable;

/**
 * Scopes that give one instance per adaptable of a type: an object bound in
 * {@code typed(IViewer.class)} exists once for each viewer. The adaptable in effect is the one of
 * that type whose adapters were injected last, or that was entered last.
 */
public final class AdaptableScopes {

  private static final Map<Class<?>, TypedScope> SCOPES = new HashMap<>();

  private AdaptableScopes() {
  }

  public static synchronized Scope typed(Class<? extends IAdaptable> type) {
    return SCOPES.computeIfAbsent(type, TypedScope::new);
  }

  /**
   * Makes the adaptable, and the adaptables it is bound to, the ones in effect for the scopes of
   * their types.
   */
  @SuppressWarnings("rawtypes")
  public static synchronized void enter(IAdaptable adaptable) {
    for (Object a = adaptable; a instanceof IAdaptable; a = a instanceof IAdaptable.Bound ? ((IAdaptable.Bound) a).getAdaptable() : null) {
      for (TypedScope scope : SCOPES.values()) {
        if (scope.type.isInstance(a)) {
          scope.current = (IAdaptable) a;
        }
      }
    }
  }

  private static final class TypedScope implements Scope {

    private final Class<?> type;
    private final Map<IAdaptable, Map<Key<?>, Object>> instances = new IdentityHashMap<>();
    private IAdaptable current;

    TypedScope(Class<?> type) {
      this.type = type;
    }

    @Override
    public <T> Provider<T> scope(Key<T> key, Provider<T> unscoped) {
      return () -> {
        synchronized (AdaptableScopes.class) {
          if (current == null) {
            throw new OutOfScopeException("No " + type.getSimpleName() + " in effect for " + key);
          }
          Map<Key<?>, Object> perAdaptable = instances.computeIfAbsent(current, a -> new HashMap<>());
          @SuppressWarnings("unchecked")
          T instance = (T) perAdaptable.get(key);
          if (instance == null) {
            instance = unscoped.get();
            perAdaptable.put(key, instance);
          }
          return instance;
        }
      };
    }

    @Override
    public String toString() {
      return "AdaptableScopes.typed(" + type.getSimpleName() + ")";
    }
  }
}
