/*
 * A lazily created singleton that answers which event types a model component type supports,
 * optionally only those enabled for the device. The first getInstance call loads both tables into
 * static maps through WidgetEventsLoader, and every query reads those maps.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.persistence.widgets.WidgetEventsLoader;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WidgetEvents {
    public static WidgetEvents instance;
    private static HashMap<ModelComponentType, ArrayList<EventType>> eventsByType;
    private static HashMap<EventType, Boolean> enabledEvents;

    private WidgetEvents() {
        load();
    }

    private void load() {
        try {
            // Any load failure is reported to the caller, and no instance is kept.
            eventsByType = WidgetEventsLoader.loadWidgetEvents();
            enabledEvents = WidgetEventsLoader.loadDeviceEvents();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to load widget events", e);
        }

    }

    public static WidgetEvents getInstance() {
        if (instance == null) {
            instance = new WidgetEvents();
        }
        return instance;
    }

    public ArrayList<EventType> getEvents(ModelComponentType type, boolean onlyEnabled) {
        ArrayList<EventType> events = new ArrayList<EventType>();

        // A type with no entry yields an empty list. The list is new on each call, so callers may
        // change it. With onlyEnabled, each event of the type needs an entry in enabledEvents,
        // since its Boolean is unboxed.
        if (eventsByType.get(type) != null) {
            for (EventType event : eventsByType.get(type)) {
                if (!onlyEnabled || (onlyEnabled && enabledEvents.get(event))) {
                    events.add(event);
                }

            }
            return events;
        } else {
            return events;
        }
    }

    public List<EventType> getEventsFor(GraphicalLook g, boolean onlyEnabled) {
        ModelComponentType type = g.getModelComponentType();
        // For a canvas group, the events come from the object on the canvas rather than from the
        // group's own type.
        if (g instanceof ItemGroup && ((ItemGroup) g).isCanvas()) {
            type = ((ItemGroup) g).getCanvasObject().getModelComponentType();
        }
        return getEvents(type, onlyEnabled);
    }

    public boolean hasEvent(EventType type, ModelComponentType c, boolean onlyEnabled) {
        // Uses the same enabled test as getEvents, so with onlyEnabled an event that is listed for
        // the type but disabled gives false.
        if (eventsByType.get(c) != null) {
            Iterator<EventType> iterator = eventsByType.get(c).iterator();

            while (iterator.hasNext()) {
                EventType next = iterator.next();
                if (next.equals(type) && (!onlyEnabled || (onlyEnabled && enabledEvents.get(next)))) {
                    return true;
                }

            }

            return false;
        }
        return false;
    }

}
