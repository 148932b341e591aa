package com.synezo.util.beans;

/**
 * Listener of a bean's changes. A property change is handed to handleChange; a listener that only
 * cares about the event's name overrides onBeanEvent, which handleChange calls by default.
 */
public interface PropertyChangeListener {

	default void handleChange(PropertyChangeEvent event) {
		onBeanEvent(event);
	}

	default void onBeanEvent(BeanEvent event) {
	}

	/** Hands a property change to this listener (handleChange). */
	default void b(PropertyChangeEvent event) {
		handleChange(event);
	}
}
