package com.synezo.util.beans;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the listeners of one bean, some for all its changes and some for one named property, and
 * fires change events to them with the bean as the source.
 */
public class BeanSupport {

	private final Object source;
	private final List<PropertyChangeListener> all = new ArrayList<>();
	private final Map<String, List<PropertyChangeListener>> byProperty = new LinkedHashMap<>();

	public BeanSupport(Object source) {
		this.source = source;
	}

	public void addListener(PropertyChangeListener listener) {
		all.add(listener);
	}

	public void addListener(String property, PropertyChangeListener listener) {
		byProperty.computeIfAbsent(property, k -> new ArrayList<>()).add(listener);
	}

	/**
	 * Removes one registration of the listener, for all changes or else for a property.
	 */
	public void removeListener(PropertyChangeListener listener) {
		if (all.remove(listener)) {
			return;
		}
		for (List<PropertyChangeListener> list : byProperty.values()) {
			if (list.remove(listener)) {
				return;
			}
		}
	}

	/**
	 * Every registered listener, each once.
	 */
	public PropertyChangeListener[] getListeners() {
		Set<PropertyChangeListener> ret = new LinkedHashSet<>(all);
		for (List<PropertyChangeListener> list : byProperty.values()) {
			ret.addAll(list);
		}
		return ret.toArray(new PropertyChangeListener[0]);
	}

	/**
	 * Sends the change to the listeners of all changes and to those of that property. The lists are
	 * copied first, so a listener may add or remove listeners while handling it.
	 */
	public void fireChange(String property, Object oldValue, Object newValue, Object details) {
		PropertyChangeEvent event = new PropertyChangeEvent(source, property, oldValue, newValue, details);
		List<PropertyChangeListener> targets = new ArrayList<>(all);
		List<PropertyChangeListener> keyed = property == null ? null : byProperty.get(property);
		if (keyed != null) {
			targets.addAll(keyed);
		}
		for (PropertyChangeListener listener : targets) {
			listener.handleChange(event);
		}
	}

	/** Every registered listener (getListeners). */
	public PropertyChangeListener[] a() {
		return getListeners();
	}

	/** Registers a listener of all changes (addListener). */
	public void a(PropertyChangeListener listener) {
		addListener(listener);
	}

	/** Registers a listener of one property's changes (addListener). */
	public void a(String property, PropertyChangeListener listener) {
		addListener(property, listener);
	}

	/** Fires a change with no details (fireChange). */
	public void a(String property, Object oldValue, Object newValue) {
		fireChange(property, oldValue, newValue, null);
	}

	/** Fires a change with its details (fireChange). */
	public void a(String property, Object oldValue, Object newValue, Object details) {
		fireChange(property, oldValue, newValue, details);
	}

	/** Removes one registration of the listener (removeListener). */
	public void b(PropertyChangeListener listener) {
		removeListener(listener);
	}
}
