/*
 * Builds event lookup tables from one XML resource file found through the plugin: one maps each
 * model component type to the event types its widgets may fire, the other maps device event types
 * to a mobile flag. Both public methods load and parse the file on their own and share no state,
 * so each call rereads it. loadWidgetEvents reads "widget" entries under "widgetEvents" and uses
 * parseEvents to turn each entry's "event" children into event types.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.util.xml.LoaderFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class WidgetEventsLoader {
	
	/**
	 * Entries are applied in document order and each put replaces what a type already had, so a
	 * "default" entry resets every type and wipes earlier specific entries. Specific entries
	 * placed after it override the defaults for the types they name. A name such as "button,
	 * label" splits into "button" and " label", and trim makes the second "label".
	 */
	public static HashMap<ModelComponentType, ArrayList<EventType>> loadWidgetEvents() 
			throws JDOMException, IOException, URISyntaxException
	{
		HashMap<ModelComponentType, ArrayList<EventType>> eventsByWidgetMap = new HashMap<ModelComponentType, ArrayList<EventType>>();
		Document document = LoaderFactory.getLoaderFactory().getLoader()
				.loadFile(
						EVCPlugin.getFile(GefUtilities.widgetEventsPath).getAbsolutePath());
		Element rootEl = document.getRootElement();
		List<Element> widgetEventsList = rootEl.getChild("widgetEvents").getChildren("widget");
		for(Element currentElement : widgetEventsList)
		{
			String eventTypeName = currentElement.getAttributeValue("name");
			if(eventTypeName.equals("default"))
			{
				ArrayList<EventType> defaultWidgetEventTypes = parseEvents(currentElement);
				// Each type gets its own copy of the default list through addEventsToAllTypes.
				addEventsToAllTypes(eventsByWidgetMap, defaultWidgetEventTypes);
			}
			else
			{
				ArrayList<EventType> widgetEventTypes = parseEvents(currentElement);
				String[] eventTypeNames = eventTypeName.split(",");
				for(String currentWidgetName : eventTypeNames)
				{
					// Each named type gets a fresh copy, so later changes to one type's list do
					// not reach the others that share this entry.
					ArrayList<EventType> specificWidgetEventTypes = new ArrayList<EventType>();
					specificWidgetEventTypes.addAll(widgetEventTypes);
					eventsByWidgetMap.put(ModelComponentType.getModelComponentType(currentWidgetName.trim()), specificWidgetEventTypes);
				}
			}
		}
		return eventsByWidgetMap;
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any case, so a missing or other "mobile"
	 * value gives false. When an event name repeats, the last entry wins.
	 */
	public static HashMap<EventType, Boolean> loadDeviceEvents() 
			throws JDOMException, IOException, URISyntaxException
	{
		HashMap<EventType, Boolean> eventsByDeviceMap = new HashMap<EventType, Boolean>();
		Document document = LoaderFactory.getLoaderFactory().getLoader()
				.loadFile(
						EVCPlugin.getFile(GefUtilities.widgetEventsPath).getAbsolutePath());
		Element rootEl = document.getRootElement();
		List<Element> deviceEventsList = rootEl.getChild("deviceEvents")
				.getChildren("event");
		for(Element currentElement : deviceEventsList)
		{
			String eventTypeName = currentElement.getAttributeValue("name");
			boolean isMobile = Boolean.parseBoolean(currentElement.getAttributeValue("mobile"));
			eventsByDeviceMap.put(EventType.getEventType(eventTypeName), isMobile);
				
		}
		return eventsByDeviceMap;
		
	}

	private static void addEventsToAllTypes(
			HashMap<ModelComponentType, ArrayList<EventType>> eventsByWidgetMap,
			ArrayList<EventType> defaultWidgetEventTypes) {
		// Covers every constant of the enum and replaces any list already stored for it.
		for(ModelComponentType currentWidgetType : ModelComponentType.values())
		{
			ArrayList<EventType> currentEventTypes = new ArrayList<EventType>();
			currentEventTypes.addAll(defaultWidgetEventTypes);
			eventsByWidgetMap.put(currentWidgetType, currentEventTypes);
		}
		
	}

	/**
	 * Parses event name list for each especial widget 
	 * @param currentElement Any widget element.
	 * @return ArrayList with the events of the current element
	 */
	protected static ArrayList<EventType> parseEvents(Element currentElement) {
		// Keeps document order and keeps duplicates; an element with no "event" children gives an
		// empty list.
		ArrayList<EventType> eventsList = new ArrayList<EventType>();
		List<Element> eventsOfWidget = currentElement.getChildren("event");
		for(Element currentEventElement : eventsOfWidget)
		{
			String nameEvent = currentEventElement.getAttributeValue("name");
			eventsList.add(EventType.getEventType(nameEvent));
		}
		return eventsList;
	}
}
