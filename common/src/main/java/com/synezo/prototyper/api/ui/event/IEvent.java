package com.synezo.prototyper.api.ui.event;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;

import java.util.List;

/**
 * Definition of Event entity. An event shares the same id as the element where it is defined, an element can have multiple IEvents
 */
public interface IEvent {
	
	/**
	 * Gets the {@link ICanvasComponent} where the event was triggered.
	 * @return The Canvas component where the event is associated
	 */
	ICanvasComponent getApiFirer();
	
	
	/**
	 * Gets the type of event, e.g. when a component is clicked
	 * @return the type of event associated
	 */
	EventType getApiEventType();

	/**
	 * Get all the cases in an event. Only one case can be executed within an event
	 * @return all cases associated
	 */
	<T extends ICase> List<T> getApiCases();


}
