package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.events.interfaces.IEventFirer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.UUID;

/**
 * Base of the classic model objects: a uuid, and listeners that are told of each property change
 * (the edit parts listen to their model through addPropertyChangeListener).
 */
public abstract class AbstractModel implements IPropertyChangeFirer {

	public String uuid;

	private transient PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * A new random uuid on every call.
	 */
	public static String getNewUUID() {
		return UUID.randomUUID().toString();
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * The uuid unless the subclass has an id of its own.
	 */
	public String getId() {
		return uuid;
	}

	public String getName() {
		return null;
	}

	/**
	 * The kind of component the object is; none unless the subclass is a component.
	 */
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.NONE;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Tells every listener; as in java.beans, equal non-null old and new values are not sent.
	 */
	@Override
	public void firePropertyChange(String property, Object oldValue, Object newValue) {
		listeners.firePropertyChange(property, oldValue, newValue);
	}

	/** Drops every listener, as a closed project does with its managers. */
	public void removeAllListeners() {
		for (PropertyChangeListener l : listeners.getPropertyChangeListeners()) {
			listeners.removePropertyChangeListener(l);
		}
	}

	/**
	 * Conditions a model can be asked about (for example a project's "OPENED"); none by default.
	 */
	public boolean checkCondition(String condition) {
		return false;
	}

	public boolean isEventFirer() {
		return this instanceof IEventFirer;
	}

	public IEventFirer getEventFirer() {
		return isEventFirer() ? (IEventFirer) this : null;
	}

	public boolean isCommentable() {
		return false;
	}

	public ICommentable getCommentable() {
		return null;
	}

	/**
	 * A listener told only of the changes of the named property.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener, String property) {
		listeners.addPropertyChangeListener(property, listener);
	}
}
