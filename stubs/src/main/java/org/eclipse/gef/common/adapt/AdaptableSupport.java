/*
 * Part of the stand-in for GEF 5's org.eclipse.gef.common.adapt package: the adapter registry
 * that the stand-in's adaptables (domain, viewer, parts) delegate to.
 */
package org.eclipse.gef.common.adapt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.inject.AdapterInjector;
import org.eclipse.gef.common.dispose.IDisposable;

/**
 * Holds the adapters of one adaptable. A registered adapter that is {@link IAdaptable.Bound} gets
 * the adaptable set; an {@link IActivatable} adapter follows the adaptable's activation.
 */
public class AdaptableSupport {

  private final IAdaptable source;
  private final Map<AdapterKey<?>, Object> adapters = new LinkedHashMap<>();
  private boolean active;

  public AdaptableSupport(IAdaptable source) {
    this.source = source;
  }

  /**
   * The adapter registered under a key that the given one matches; when several match, the first
   * registered.
   */
  @SuppressWarnings("unchecked")
  public <T> T getAdapter(AdapterKey<T> key) {
    for (Map.Entry<AdapterKey<?>, Object> e : adapters.entrySet()) {
      if (key.matches(e.getKey())) {
        return (T) e.getValue();
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public <T> Map<AdapterKey<? extends T>, T> getAdapters(Class<? super T> type) {
    Map<AdapterKey<? extends T>, T> result = new LinkedHashMap<>();
    for (Map.Entry<AdapterKey<?>, Object> e : adapters.entrySet()) {
      if (type.isInstance(e.getValue())) {
        result.put((AdapterKey<? extends T>) e.getKey(), (T) e.getValue());
      }
    }
    return result;
  }

  public Map<AdapterKey<?>, Object> getAdapters() {
    return Collections.unmodifiableMap(new LinkedHashMap<>(adapters));
  }

  @SuppressWarnings("unchecked")
  public <T> AdapterKey<T> getAdapterKey(T adapter) {
    for (Map.Entry<AdapterKey<?>, Object> e : adapters.entrySet()) {
      if (e.getValue() == adapter) {
        return (AdapterKey<T>) e.getKey();
      }
    }
    return null;
  }

  /**
   * Registers the adapter under its class and the given role, replacing one registered under the
   * same key.
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public <T> void setAdapter(T adapter, String role) {
    AdapterKey<T> key = AdapterKey.get((Class<T>) adapter.getClass(), role);
    Object old = adapters.get(key);
    if (old == adapter) {
      return;
    }
    if (old != null) {
      unsetAdapter(old);
    }
    AdapterKey<?> previous = getAdapterKey(adapter);
    if (previous != null) {
      adapters.remove(previous);
    }
    adapters.put(key, adapter);
    if (adapter instanceof IAdaptable.Bound) {
      ((IAdaptable.Bound) adapter).setAdaptable(source);
    }
    if (adapter instanceof IAdaptable) {
      AdapterInjector.injectAdapters((IAdaptable) adapter);
    }
    if (active && adapter instanceof IActivatable) {
      ((IActivatable) adapter).activate();
    }
  }

  @SuppressWarnings("rawtypes")
  public <T> void unsetAdapter(T adapter) {
    AdapterKey<?> key = getAdapterKey(adapter);
    if (key == null) {
      return;
    }
    if (active && adapter instanceof IActivatable) {
      ((IActivatable) adapter).deactivate();
    }
    adapters.remove(key);
    if (adapter instanceof IAdaptable.Bound) {
      ((IAdaptable.Bound) adapter).setAdaptable(null);
    }
  }

  /**
   * Activates the adapters that can be activated.
   */
  public void activateAdapters() {
    active = true;
    for (Object adapter : adapters.values().toArray()) {
      if (adapter instanceof IActivatable && !((IActivatable) adapter).isActive()) {
        ((IActivatable) adapter).activate();
      }
    }
  }

  public void deactivateAdapters() {
    active = false;
    for (Object adapter : adapters.values().toArray()) {
      if (adapter instanceof IActivatable && ((IActivatable) adapter).isActive()) {
        ((IActivatable) adapter).deactivate();
      }
    }
  }

  /**
   * Removes all adapters, disposing those that can be disposed.
   */
  public void dispose() {
    for (Object adapter : adapters.values().toArray()) {
      unsetAdapter(adapter);
      if (adapter instanceof IDisposable) {
        ((IDisposable) adapter).dispose();
      }
    }
  }
}
