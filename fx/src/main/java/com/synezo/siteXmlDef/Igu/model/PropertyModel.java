package com.synezo.siteXmlDef.Igu.model;

import com.synezo.util.beans.PropertyChangeListener;

/**
 * An object that tells its listeners of its property changes; the controls bound to it fire
 * their value changes through it.
 */
public interface PropertyModel {

	void addListener(PropertyChangeListener listener);

	void removeListener(PropertyChangeListener listener);

	/**
	 * Tells the listeners that the property changed; data is what the change carries beside its
	 * values, or null.
	 */
	void firePropertyChange(String property, Object oldValue, Object newValue, Object data);

	default void firePropertyChange(String property, Object oldValue, Object newValue) {
		firePropertyChange(property, oldValue, newValue, null);
	}

	/** Same as firePropertyChange(property, oldValue, newValue, data). */
	default void a(String property, Object oldValue, Object newValue, Object data) {
		firePropertyChange(property, oldValue, newValue, data);
	}
}
