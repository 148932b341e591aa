package com.synezo.evc.model.events.interfaces;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.List;
import java.util.Vector;

/**
 * All the components controlled by this controller have a set of events and
 * cases.
 * 
 */
public interface EventContainer {

	/** @return a Vector of EventAction, i. e. the action events */
	Vector<EventAction> getEvents();

	/**
	 * returns all the event actions for a concrete device definition
	 * 
	 * @param deviceModel the device definition
	 * @return the event actions in the current device
	 */
	Vector<EventAction> getEventsForDevice(Device deviceModel);

	/**
	 * returns all the event actions for a concrete event type
	 * 
	 * @param evType the event type
	 * @return the event actions for the event type
	 */
	Vector<EventAction> getEventsForType(EventType evType);

	/** @return true if the component has events associated to it */
	boolean hasEvents();

	/**
	 * checks if any of the events for this container are from the device
	 * 
	 * @param deviceModel the device definition to check
	 * @return true if there are any events for this device, false otherwise
	 */
	boolean hasEventsForDevice(Device deviceModel);

	/**
	 * checks if any of the events for this container are of the given type
	 * 
	 * @param evType the event type to check
	 * @return true if there are events for this type, false otherwise
	 */
	boolean hasEventsForType(EventType evType);

	/** @return true if the component has transition associated to it */
	boolean hasTransitions();

	/**
	 * retrieves the events for an event type
	 * 
	 * @param type the event type
	 * @return the event cases configured for the event type
	 */
	EventTypeCases getEventFor(EventType type);

	/**
	 * checks if there are any events for an event type
	 * 
	 * @param type the event type
	 * @return true if there are any events
	 */
	boolean hasEventFor(EventType type);

	/**
	 * Obtains the defined events
	 * 
	 * @return the edited events
	 */
	List<EventTypeCases> getAllEvents();

	/**
	 * Obtains the event cases defined for the associated component
	 * 
	 * @return the cases defined
	 */
	Vector<EventCase> getCases();

	/**
	 * obtains the event definitions for the specified device
	 * 
	 * @param deviceModel model of the device
	 * @return list containing the event definitions
	 */
	List<EventTypeCases> getEventDefinitionsForDevice(Device deviceModel);

	/** @return the site model of the component */
	CanvasComponentModel getSiteModel();

	/** Reset the component's events and cases */
	void reset();

	/**
	 * removes the events for a concrete type
	 * 
	 * @param eventType the type to remove event actions for
	 */
	void removeEventsForType(EventType eventType);

	/**
	 * refresh all events from the params in {@link #getExpressionItems()}
	 */
	void refresh();

	/**
	 * makes a copy of the events defined for a target component
	 * 
	 * @param target the target component from which to copy
	 */
	void copyFrom(EventContainer target);

	/**
	 * copies a set event types from one component to another.
	 * 
	 * @param target    the target component
	 * @param eventType the event types to wipe events for
	 */
	void copyEventsFrom(EventContainer target, EventType eventType);

	/** @return all the expression parameters defined in this component */
	List<AbstractExpressionItem> getExpressionItems();

	/** removes any events with no actions or null actions */
	void normalize();

	/**
	 * For each empty parameter from the event properties a new parameter of type
	 * {@link VariableParameter variable} is set
	 */
	void validate();

	/** The element that owns these events: the same as {@link #getSiteModel()}. */
	default CanvasComponentModel getModelElement() {
		return getSiteModel();
	}

	default CanvasComponentModel getElement() {
		return getSiteModel();
	}

	/** The actions of every event: the same as {@link #getEvents()}. */
	default Vector<EventAction> getActions() {
		return getEvents();
	}

	default Vector<EventAction> getEventActions() {
		return getEvents();
	}

	default Vector<EventAction> getAll() {
		return getEvents();
	}

	default List<AbstractExpressionItem> getExpressions() {
		return getExpressionItems();
	}

	/** The actions of the events (getEvents). */
	default Vector<EventAction> a() {
		return getEvents();
	}

	/** The event of the given type (getEventFor). */
	default EventTypeCases c(EventType type) {
		return getEventFor(type);
	}

	/** The expressions of the events (getExpressionItems). */
	default List<AbstractExpressionItem> i() {
		return getExpressionItems();
	}

	/** The element's events, one per event type (getAllEvents). */
	default List<EventTypeCases> d() {
		return getAllEvents();
	}

	/** Whether the element has events (hasEvents). */
	default boolean c() {
		return hasEvents();
	}

	/** The element that owns these events (getSiteModel). */
	default CanvasComponentModel e() {
		return getSiteModel();
	}
}
