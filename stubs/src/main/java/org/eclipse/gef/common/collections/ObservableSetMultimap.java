/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.collections.ObservableSetMultimap, with the members this project calls.
 */
package org.eclipse.gef.common.collections;

import javafx.beans.Observable;

import com.google.common.collect.SetMultimap;

/**
 * A set multimap that tells its invalidation listeners about every change.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ObservableSetMultimap<K, V> extends SetMultimap<K, V>, Observable {
}
