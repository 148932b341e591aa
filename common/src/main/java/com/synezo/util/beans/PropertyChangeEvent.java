package com.synezo.util.beans;

/**
 * A bean event telling that a property changed from one value to another; the event name is the
 * property name.
 */
public class PropertyChangeEvent extends BeanEvent {

	private final Object oldValue;
	private final Object newValue;
	private final Object details;

	public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue, Object details) {
		super(source, propertyName);
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.details = details;
	}

	public PropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
		this(source, propertyName, oldValue, newValue, null);
	}

	public String getPropertyName() {
		return getName();
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public Object getDetails() {
		return details;
	}
}
