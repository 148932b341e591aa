package com.synezo.siteXmlDef.Igu.model;

import java.beans.PropertyChangeListener;

/**
 * An object whose property changes can be listened to.
 */
public interface IPropertyChangeFirer {

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void firePropertyChange(String property, Object oldValue, Object newValue);
}
