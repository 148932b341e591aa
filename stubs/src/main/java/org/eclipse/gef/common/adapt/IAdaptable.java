/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.adapt.IAdaptable, with the members this project calls.
 */
package org.eclipse.gef.common.adapt;

import java.util.Map;

import com.google.common.reflect.TypeToken;

/**
 * An object that holds adapters, registered by type and role.
 */
public interface IAdaptable {

  <T> T getAdapter(AdapterKey<T> key);

  <T> T getAdapter(Class<T> type);

  <T> T getAdapter(TypeToken<T> type);

  /**
   * All adapters whose type is assignable to the given one, by key.
   */
  <T> Map<AdapterKey<? extends T>, T> getAdapters(Class<? super T> type);

  Map<AdapterKey<?>, Object> getAdapters();

  <T> AdapterKey<T> getAdapterKey(T adapter);

  <T> void setAdapter(T adapter);

  <T> void setAdapter(T adapter, String role);

  <T> void unsetAdapter(T adapter);

  /**
   * An object that belongs to one adaptable, set when it is registered there as an adapter.
   *
   * @param <A> the adaptable type
   */
  interface Bound<A extends IAdaptable> {

    A getAdaptable();

    void setAdaptable(A adaptable);

    /**
     * A {@link Bound} that keeps its adaptable in a field.
     *
     * @param <T> the adaptable type
     */
    class Impl<T extends IAdaptable> implements Bound<T> {

      private T adaptable;

      @Override
      public T getAdaptable() {
        return adaptable;
      }

      @Override
      public void setAdaptable(T adaptable) {
        this.adaptable = adaptable;
      }
    }
  }
}
