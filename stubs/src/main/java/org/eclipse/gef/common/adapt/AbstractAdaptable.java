/*
 * Part of the stand-in for GEF 5's org.eclipse.gef.common.adapt package: the adapter members of
 * IAdaptable, held by an AdaptableSupport, for the stand-in's domain, viewer and parts to extend.
 */
package org.eclipse.gef.common.adapt;

import java.util.Map;

import com.google.common.reflect.TypeToken;

/**
 * An {@link IAdaptable} whose adapters are kept in an {@link AdaptableSupport}.
 */
public abstract class AbstractAdaptable implements IAdaptable {

  protected final AdaptableSupport adaptableSupport = new AdaptableSupport(this);

  @Override
  public <T> T getAdapter(AdapterKey<T> key) {
    return adaptableSupport.getAdapter(key);
  }

  @Override
  public <T> T getAdapter(Class<T> type) {
    return getAdapter(TypeToken.of(type));
  }

  /**
   * The adapter of the given type under the default role, else the only one of that type.
   */
  @Override
  public <T> T getAdapter(TypeToken<T> type) {
    T adapter = getAdapter(AdapterKey.get(type));
    if (adapter == null) {
      Map<AdapterKey<? extends T>, T> all = getAdapters(type.getRawType());
      if (all.size() == 1) {
        adapter = all.values().iterator().next();
      }
    }
    return adapter;
  }

  @Override
  public <T> Map<AdapterKey<? extends T>, T> getAdapters(Class<? super T> type) {
    return adaptableSupport.getAdapters(type);
  }

  @Override
  public Map<AdapterKey<?>, Object> getAdapters() {
    return adaptableSupport.getAdapters();
  }

  @Override
  public <T> AdapterKey<T> getAdapterKey(T adapter) {
    return adaptableSupport.getAdapterKey(adapter);
  }

  @Override
  public <T> void setAdapter(T adapter) {
    setAdapter(adapter, AdapterKey.DEFAULT_ROLE);
  }

  @Override
  public <T> void setAdapter(T adapter, String role) {
    adaptableSupport.setAdapter(adapter, role);
  }

  @Override
  public <T> void unsetAdapter(T adapter) {
    adaptableSupport.unsetAdapter(adapter);
  }
}
