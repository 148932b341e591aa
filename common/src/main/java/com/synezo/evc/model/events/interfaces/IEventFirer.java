package com.synezo.evc.model.events.interfaces;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;
import java.util.Vector;

/**
 * Implemented by items that own events and the actions fired by those events.
 */
public interface IEventFirer {

    /**
     * Return the complete list of EventActions
     *
     * @return a list with the complete list of EventActions
     */
    public Vector<EventAction> getEventActions();

    /**
     * Return the list of EventActions of @type EventType
     * @param type EventType of the EventActions for filter.
     * @return Vector<EventAction>
     */
    public Vector<EventAction> getEventActions(EventType type);

    /**
     * @return Whether the event actions list is non-empty or not.
     */
    public boolean hasEventActions();

    /**
     * @param type type of the events to search for.
     * @return whether there is an EventAction for the given EventType
     */
    public boolean hasEventActions(EventType type);

    /**
     * @return whether there are event cases.
     */
    public boolean hasEventCases();

    /**
     * @param type the EventType of the desired Event.
     * @return the Event of the given EventType
     */
    public Event getEvent(EventType type);


    /**
     * @param type event type.
     * @return if the object has an event of the given type.
     */
    public boolean hasEvent(EventType type);

    /**
     * Obtain the stored events.
     */
    public List<Event> getEvents();
    
    /**
     * @return the graphical item
     */
    public GraphicalLook getItem();
    
    /**
     * Removes all the events from the list
     */
    public void removeEvents();
    /**
     * Removes the event from the list by selecting the event type
     * @param eventType the event type to delete from the list
     */
    public void removeEvents(EventType eventType);

    /**
     * Clones all the events in the current ParentGraphical Look from the supplied graphical look
     * @param graphicalLook the origin graphical item to clone the events from
     */
    public void cloneEvents(IEventFirer graphicalLook);

    /**
     * Clones the event in the current ParentGraphical Look from the supplied graphical look
     * @param graphicalLook the origin parent graphical look to clone the event from
     * @param eventType the event type to clone
     */
    public void cloneEvents(IEventFirer graphicalLook, EventType eventType);
    
    /**
     * Removes the references to the events referenced items.
     */
    public void removeReferences();
    
        
    /**
     * Restores the references to the events referenced items.
     */
    public void restoreReferences();

    /**
     * Returns the expression items held by this firer.
     */
    public List<AbstractExpressionItem> getExpressions();

    void destroyEvents();


}
