/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.collections.CollectionUtils, with the members this project calls.
 */
package org.eclipse.gef.common.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import com.google.common.collect.ForwardingSetMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;

/**
 * Factories for observable collections.
 */
public final class CollectionUtils {

  private CollectionUtils() {
  }

  public static <E> ObservableList<E> observableArrayList() {
    return FXCollections.observableArrayList();
  }

  public static <K, V> ObservableSetMultimap<K, V> observableHashMultimap() {
    return new ObservableHashMultimap<>();
  }

  /**
   * A read-only view of the given multimap, whose listeners hear the multimap's changes.
   */
  public static <K, V> ObservableSetMultimap<K, V> unmodifiableObservableSetMultimap(ObservableSetMultimap<K, V> source) {
    return new UnmodifiableView<>(source);
  }

  private static final class ObservableHashMultimap<K, V> extends ForwardingSetMultimap<K, V>
      implements ObservableSetMultimap<K, V> {

    private final SetMultimap<K, V> delegate = HashMultimap.create();
    private final List<InvalidationListener> listeners = new ArrayList<>();

    @Override
    protected SetMultimap<K, V> delegate() {
      return delegate;
    }

    private boolean changed(boolean changed) {
      if (changed) {
        for (InvalidationListener listener : new ArrayList<>(listeners)) {
          listener.invalidated(this);
        }
      }
      return changed;
    }

    @Override
    public boolean put(K key, V value) {
      return changed(delegate.put(key, value));
    }

    @Override
    public boolean putAll(K key, Iterable<? extends V> values) {
      return changed(delegate.putAll(key, values));
    }

    @Override
    public boolean putAll(Multimap<? extends K, ? extends V> multimap) {
      return changed(delegate.putAll(multimap));
    }

    @Override
    public boolean remove(Object key, Object value) {
      return changed(delegate.remove(key, value));
    }

    @Override
    public Set<V> removeAll(Object key) {
      Set<V> removed = delegate.removeAll(key);
      changed(!removed.isEmpty());
      return removed;
    }

    @Override
    public Set<V> replaceValues(K key, Iterable<? extends V> values) {
      Set<V> old = delegate.replaceValues(key, values);
      changed(true);
      return old;
    }

    @Override
    public void clear() {
      // Listeners are told here while the entries are still in place, so they still see the old
      // contents; GEF's observable multimaps notify only after the entries have been removed.
      changed(!delegate.isEmpty());
      delegate.clear();
    }

    @Override
    public Set<V> get(K key) {
      return Collections.unmodifiableSet(delegate.get(key));
    }

    @Override
    public Map<K, Collection<V>> asMap() {
      return Collections.unmodifiableMap(delegate.asMap());
    }

    @Override
    public void addListener(InvalidationListener listener) {
      listeners.add(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
      listeners.remove(listener);
    }
  }

  private static final class UnmodifiableView<K, V> extends ForwardingSetMultimap<K, V>
      implements ObservableSetMultimap<K, V> {

    private final ObservableSetMultimap<K, V> source;
    private final SetMultimap<K, V> view;

    UnmodifiableView(ObservableSetMultimap<K, V> source) {
      this.source = source;
      this.view = Multimaps.unmodifiableSetMultimap(source);
    }

    @Override
    protected SetMultimap<K, V> delegate() {
      return view;
    }

    @Override
    public void addListener(InvalidationListener listener) {
      source.addListener(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
      source.removeListener(listener);
    }
  }
}
