/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.beans.property.ReadOnlySetMultimapProperty, with the members this project calls.
 */
package org.eclipse.gef.common.beans.property;

import javafx.beans.property.ReadOnlyObjectProperty;

import org.eclipse.gef.common.collections.ObservableSetMultimap;

/**
 * A read-only property holding an observable set multimap.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public abstract class ReadOnlySetMultimapProperty<K, V> extends ReadOnlyObjectProperty<ObservableSetMultimap<K, V>> {
}
