/*
 * Stand-in for the GEF 5 type org.eclipse.gef.common.beans.property.ReadOnlySetMultimapWrapper, with the members this project calls.
 */
package org.eclipse.gef.common.beans.property;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

import org.eclipse.gef.common.collections.ObservableSetMultimap;

/**
 * A property holding an observable set multimap, with a read-only view of itself. Listeners of
 * the view hear the changes of the held multimap too.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class ReadOnlySetMultimapWrapper<K, V> extends SimpleObjectProperty<ObservableSetMultimap<K, V>> {

  private final ReadOnlyView readOnly = new ReadOnlyView();

  public ReadOnlySetMultimapWrapper(ObservableSetMultimap<K, V> initialValue) {
    super(initialValue);
    initialValue.addListener(o -> fireValueChangedEvent());
  }

  public ReadOnlySetMultimapProperty<K, V> getReadOnlyProperty() {
    return readOnly;
  }

  private final class ReadOnlyView extends ReadOnlySetMultimapProperty<K, V> {

    @Override
    public ObservableSetMultimap<K, V> get() {
      return ReadOnlySetMultimapWrapper.this.get();
    }

    @Override
    public Object getBean() {
      return ReadOnlySetMultimapWrapper.this.getBean();
    }

    @Override
    public String getName() {
      return ReadOnlySetMultimapWrapper.this.getName();
    }

    @Override
    public void addListener(InvalidationListener listener) {
      ReadOnlySetMultimapWrapper.this.addListener(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
      ReadOnlySetMultimapWrapper.this.removeListener(listener);
    }

    @Override
    public void addListener(ChangeListener<? super ObservableSetMultimap<K, V>> listener) {
      ReadOnlySetMultimapWrapper.this.addListener(listener);
    }

    @Override
    public void removeListener(ChangeListener<? super ObservableSetMultimap<K, V>> listener) {
      ReadOnlySetMultimapWrapper.this.removeListener(listener);
    }
  }
}
