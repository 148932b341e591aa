/*
 * Lets subclasses listen to named properties published by GefContext. On each activation
 * createListenerMap supplies a map from property name to listener, and each listener is attached
 * to the matching SimpleObjectProperty. Deactivation detaches the same instances and empties the
 * map.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.GefContext;

import java.util.HashMap;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;

public abstract class PropertyListenerBehavior extends AbstractBehavior {
	
	// empty until the first activation: a behavior that unsets itself while it activates (the markers outside the
	// layout and scenario snap viewers) is deactivated before it added any listener
	private HashMap<String, ChangeListener<?>> listenerMap = new HashMap<>();

	@Override
	protected void doActivate() {

		super.doActivate();
		addListeners();
	}

	@Override
	protected void doDeactivate() {

		super.doDeactivate();
		removeListeners();
	}
	protected abstract HashMap<String, ChangeListener<?>> createListenerMap();
	
	protected void addListeners(){
		
		// A fresh map is built on every activation. Keeping it in the field is what lets
		// removeListeners detach exactly these instances.
		listenerMap = createListenerMap();
		for (String property : listenerMap.keySet()) {
			addListener2(property, listenerMap.get(property));
		}
	}

	protected void removeListeners() {
		for (String property : listenerMap.keySet()) {
			removeListener2(property, listenerMap.get(property));
		}
		listenerMap.clear();
	}
	
	private void addListener2(String key, ChangeListener listener) {

		// A name that GefContext does not resolve to a SimpleObjectProperty is skipped silently,
		// here and on removal.
		SimpleObjectProperty<Object> property = getProperty(key);
		if (property != null) {
			property.addListener(listener);
		}
	}

	@SuppressWarnings("unchecked")
	private void removeListener2(String key, ChangeListener listener) {

		SimpleObjectProperty<Object> property = getProperty(key);
		if (property != null) {
			property.removeListener(listener);
		}
	}

	@SuppressWarnings("unchecked")
	protected SimpleObjectProperty<Object> getProperty(String property) {

		// Any other kind of Observable, or none at all, yields null.
		final Observable prop = GefContext.getInstance().observeProperty(property);
		return prop instanceof SimpleObjectProperty<?> ?
			(SimpleObjectProperty<Object>) prop : null;
	}
}
