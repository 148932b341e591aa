/*
 * Holds one Event per allowed event type for a single graphical item, creating them all at
 * construction, and spreads each bulk operation across those events. Lookups scan the list and
 * match on type. Action and case queries gather results into fresh vectors. Remove, destroy, clone
 * and reference operations walk each event's cases and hand the work to each case. The item is
 * kept until destroyEvents clears it.
 */
package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class EventFirerImpl implements IEventFirer{
	private Vector<Event> events;
	private GraphicalLook item;

	/**
	 * Constructor
	 * 
	 * @param item Item to wich the events belong
	 */
	public EventFirerImpl(GraphicalLook item){
		// Allowing every EventType value gives one Event per type, created in the enum's
		// declaration order.
		this(item, Arrays.asList(EventType.values()));
	}
	
	/**
	 * Constructor. 
	 * 
	 * @param item Item to wich the events belong
	 * @param allowedEventTypes Available event types
	 */
	public EventFirerImpl(GraphicalLook item, List<EventType> allowedEventTypes){
		this.item = item;
		events = new Vector<Event>();
		// Must follow the creation of the vector, because initEvents appends to it.
		initEvents(allowedEventTypes);
	}
	
	/**
	 * Initializes the events.
	 * 
	 * @param allowedEventTypes Event types to initialize
	 */
	protected void initEvents(List<EventType> allowedEventTypes){
		for (EventType eventType: allowedEventTypes){
			Event currentEvent = new Event(eventType, this);
			events.add(currentEvent);
		}
	}

	public Event getEvent(EventType eventType) {
		for (Event currentEvent : events){
			// Types are compared by identity and the first match wins, so if a type appeared twice
			// in the allowed list, its later Event would never be found.
			if (currentEvent.getType() == eventType)
				return currentEvent;
		}
		// Null for a type missing from the allowed list; getEventActions(EventType) and
		// removeEvents(EventType) use the result without a check, so they need an allowed type.
		return null;
	}
	
	public boolean hasEvent(EventType eventType){
		if (getEvent(eventType) != null)
			return true;
		return false;
	}

	public List<Event> getEvents(){
		// Returns the internal vector itself, so changes made by a caller reach this firer.
		return events;
	}

	

	public Vector<EventAction> getEventActions() {
		Vector<EventAction> allEvents = new Vector<EventAction>();
		for (Event currentEvent: events)
			allEvents.addAll(currentEvent.getEventActions());
		return allEvents;
	}
	
	public Vector<EventCase> getEventCases(){
		Vector<EventCase> allEvents = new Vector<EventCase>();
		for (Event currentEvent: events)
			allEvents.addAll(currentEvent.getCases());
		return allEvents;
	}
	
	public Vector<EventAction> getEventActions(EventType eventType){
		return getEvent(eventType).getEventActions();
	}
	
	public boolean hasEventActions(){
		return !getEventActions().isEmpty();
	}
	
	public boolean hasEventActions(EventType eventType){
		return !getEventActions(eventType).isEmpty();
	}
	
	public boolean hasEventCases(){
		return !getEventCases().isEmpty();
	}
	
	public GraphicalLook getItem(){
		return item;
	}

	public void removeEvents(EventType eventType) {
		List<EventCase> aux = new ArrayList<EventCase>();
		// Loops over a snapshot so the iteration does not rely on the event's case list staying
		// unchanged while cases are removed.
		aux.addAll(getEvent(eventType).getCases());
		for (EventCase currentCase:aux){
			currentCase.remove();
		}
	}

	public void removeEvents() {
		for (Event event: getEvents())
			removeEvents(event.getType());
	}

	public void destroyEvents() {
		for (Event event: getEvents()){
			List<EventCase> aux = new ArrayList<EventCase>();
			aux.addAll(getEvent(event.getType()).getCases());
			for (EventCase currentCase:aux){
				currentCase.destroy();
			}
			aux.clear();
			aux = null;
		}
		// Cleared only after every case is destroyed; getItem returns null from then on.
		item = null;
	}

	public void cloneEvents(IEventFirer clone, EventType eventType) {
		// Nothing is copied unless both firers hold this event type.
		if (hasEvent(eventType) && clone.hasEvent(eventType)){
			Event eventClone = clone.getEvent(eventType);
			for (EventCase currentCase:getEvent(eventType).getCases())
				eventClone.addCase(currentCase.getClone());
		}
	}

	public void cloneEvents(IEventFirer clone) {
		for (Event event: getEvents())
			cloneEvents(clone, event.getType());
	}

	public void removeReferences() {
		for (Event event: getEvents()){
			for (EventCase currentCase:event.getCases())
				currentCase.removeReferences();
		}
		
	}

	public void restoreReferences() {
		for (Event event: getEvents()){
			for (EventCase currentCase:event.getCases())
				currentCase.restoreReferences();
		}
	}

	public List<AbstractExpressionItem> getExpressions() {
		Vector<AbstractExpressionItem> expressions = new Vector<AbstractExpressionItem>();
		for (Event event: getEvents())
			expressions.addAll(event.getExpressions());
		return expressions;
	}

	
}
