/*
 * Reads one XML file at AppLoggers.widgetEventsPath into two maps: widget types to their supported
 * events, and device events to a mobile flag. Each public method loads and parses the file itself,
 * so calling both parses it twice. Both share readEventList to turn event elements into EventType
 * values.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.model.IModelComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Loads associations between widgets and supported events {@link com.synezo.prototyper.api.ui.event.EventType}
 * from an xml file.
 */
public class WidgetEventLoader {

    /**
     * Loads component events from file.
     *
     * @return map of widget types and their supported events
     */
    public static HashMap<IModelComponent.ModelComponentType, ArrayList<EventType>> loadComponentEvents() throws JDOMException, IOException, URISyntaxException {
        File waf = new File(AppLoggers.widgetEventsPath);
        // Parse failures and I/O errors propagate to the caller as the declared exceptions.
        Document eventsFileDocument = LoaderFactory.getLoaderFactory().getLoader().loadFile(new File(AppLoggers.widgetEventsPath).getAbsolutePath());
        HashMap<IModelComponent.ModelComponentType, ArrayList<EventType>> map = new HashMap<>();

        // The root must have a widgetEvents child; if it is absent, getChild returns null and the
        // loop throws.
        Element widgetEvents = eventsFileDocument.getRootElement().getChild("widgetEvents");
        for (Object modelComponent : widgetEvents.getChildren("widget")) {
            Element mcElement = (Element) modelComponent;

            //widget name or list of widget names ("default" for default associations)
            String modelComponentName = mcElement.getAttributeValue("name");

            // Element order decides the result: a default entry writes a list for every type, so
            // it overwrites specific entries before it, while specific entries after it replace
            // the defaults for their types.
            if (modelComponentName.equals("default")) {
                putDefaultEvents(map, readEventList(mcElement));
            } else {
                ArrayList<EventType> commonEventList = readEventList(mcElement);
                // it's comma separated list of modelcomponentname
                String[] widgetNames = modelComponentName.split(",");
                for (String widgetName : widgetNames) {
                    ArrayList<EventType> events = new ArrayList<>();
                    events.addAll(commonEventList);
                    // A type named in more than one entry keeps the list from the last entry.
                    map.put(IModelComponent.ModelComponentType.getModelComponentType(widgetName.trim()), events);
                }
            }
        }
        return map;
    }

    /**
     * Loads device events from file.
     *
     * @return map of events and support for mobile flag
     */
    public static HashMap<EventType, Boolean> loadDeviceEvents() throws JDOMException, IOException, URISyntaxException {
        Document eventsFileDocument = LoaderFactory.getLoaderFactory().getLoader().loadFile(new File(AppLoggers.widgetEventsPath).getAbsolutePath());
        HashMap<EventType, Boolean> map = new HashMap<>();

        // Same requirement as above: the root must have a deviceEvents child, or the loop throws.
        Element deviceEvents = eventsFileDocument.getRootElement().getChild("deviceEvents");
        for (Object device : deviceEvents.getChildren("event")) {
            Element devElement = (Element) device;
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing
            // attribute or any other text gives false. A repeated event name keeps its last flag.
            map.put(EventType.getEventType(devElement.getAttributeValue("name")), Boolean.parseBoolean(devElement.getAttributeValue("mobile")));
        }

        return map;
    }

    private static void putDefaultEvents(HashMap<IModelComponent.ModelComponentType, ArrayList<EventType>> map, ArrayList<EventType> eventList) {
        // Every enum value receives its own copy of the default list.
        for (IModelComponent.ModelComponentType type : IModelComponent.ModelComponentType.values()) {
            ArrayList<EventType> events = new ArrayList<>();
            events.addAll(eventList);
            map.put(type, events);
        }
    }

    /**
     * Keeps the document order of event elements, and duplicates are not removed.
     */
    protected static ArrayList<EventType> readEventList(Element widget) {
        ArrayList<EventType> list = new ArrayList<>();
        for (Object e : widget.getChildren("event")) {
            Element element = (Element) e;
            list.add(EventType.getEventType(element.getAttributeValue("name")));
        }
        return list;
    }
}
