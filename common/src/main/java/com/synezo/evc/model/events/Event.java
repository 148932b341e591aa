package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.ICase;
import com.synezo.prototyper.api.ui.event.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * Every {@link Event} class has an {@link EventType}, a firer and
 * a list of {@link EventCase}.
 */
public class Event implements IEvent {

	public static final String SIMULATE_EVENT = "simulateEvent";
	public static final String NEW_CASE = "newCase";
	public static final String REMOVE_CASE = "removeCase";
	public static final String REMOVE_ALL_CASES = "removeAllCases";
	public static final String RESTORE_ALL_CASES = "restoreAllCases";
	public static final String MOVE_CASE_FORWARD = "moveCaseForward";
	public static final String MOVE_CASE_BACKWARDS = "moveCaseBackwards";
	public static final String EVENT_MODIFIED = "modifyEvent";
	public static final String FOCUS_LOCATION = "focus_event_tab";

	private EventType type;
	private IEventFirer model;
	private List<EventCase> cases;
	/**
	 * Free-form data keyed by name; null and empty keys are rejected by setData and deleteData.
	 */
	private HashMap<String,Object> data = new HashMap<String,Object>(0); //Container for any data associated with this object

	public Event(EventType type, IEventFirer model) {
		this.type = type;
		this.model = model;
		this.cases = new ArrayList<EventCase>();
	}

	/**
	 * Retrieves the a firer model (i.e. Button, TextField, etc)
	 * that will fire the event
	 * @return (IEventFirer)
	 */
	public IEventFirer getModel(){
		return this.model;
	}

	/**
	 * Retrieves the type of the event
	 * @return (EventType)
	 */
	public EventType getType() {
		return type;
	}

	/**
	 * Sets the type of the event
	 * @param type (EventType)
	 */
	public void setType(EventType type) {
		this.type = type;
	}

	/**
	 * Sets the firer of the event
	 * @param item (IEventFirer)
	 */
	public void setModel(IEventFirer item){
		this.model = item;
	}

	/**
	 * Retrieves the list of event cases associated to
	 * the Event
	 * @return (List<EventCase>)
	 */
	public List<EventCase> getCases() {
		return cases;
	}
	/**
	 * Add a new {@link EventCase} to the EventCase list.
	 * @param newCase
	 */
	public void addCase(EventCase newCase){
		cases.add(newCase);
		newCase.setParentEvent(this);
	}

	/**
	 * Adds a new case to the event but it doesn't
	 * set the event to the case.
	 * @param newCase (EventCase)
	 */
	public void addOnlyCase(EventCase newCase){
		// Leaves the case's parent untouched, so its getParentEvent may still be null or another
		// event.
		cases.add(newCase);
	}

	public void addCases(List<EventCase> list){
		for(EventCase curCase : list){
			addCase(curCase);
		}
	}

	/**
	 * Add a new {@link EventCase} to the EventCase list in the
	 * position received as a parameter.
	 * @param newCase
	 * @param pos (Integer)
	 */
	public void addCase(EventCase newCase, Integer pos){
		// A null pos throws on unboxing, and a negative pos throws IndexOutOfBoundsException. Any
		// pos at or past the end appends, e.g. pos 5 on 3 cases lands as the fourth.
		if(pos >= cases.size()){
			this.addCase(newCase); // Add it to the end of the list
		} else {
			cases.add(pos.intValue(), newCase);
			newCase.setParentEvent(this);
		}
	}

    /**
     * Remove the {@link EventCase} from de event
     * @param caseToRemove
     */
    public void removeCase(EventCase caseToRemove){
        // The parent is cleared only for a case actually in this event.
        if(cases.contains(caseToRemove)){
            cases.remove(caseToRemove);
            caseToRemove.setParentEvent(null);
        }
    }

    /**
     * Move the {@link EventCase} from one position to another.
     * If the previous case is null, move to the last position
     * @param caseToMove
     * @param previousCase
     */
    public void moveCase(EventCase caseToMove, EventCase previousCase){
        if(cases.contains(caseToMove)){
            // Placement is computed on the shortened list. Example: with A,B,C, moving A after C
            // gives B,C with C at index 1, so A goes in at 2, giving B,C,A.
            cases.remove(caseToMove);
            if(cases.contains(previousCase)){
                cases.add(cases.indexOf(previousCase)+1,caseToMove);
            } else{
                cases.add(caseToMove);
            }
        }
    }

	/**
	 * Retrieves a clone of the event
	 * @return (Event)
	 */
	public Event getClone() {
		EventType type= this.type;
		// The firer model is shared, not cloned. Cases are cloned and parented to the new event,
		// and data is not copied.
		Event newEvent = new Event(type, this.model);
		///cloning caseList from all the cases in the event
		for(EventCase caze: this.getCases()){
			newEvent.addCase(caze.getClone());
		}
		return newEvent;
	}

	/**
	 * Retrieves all the {@link EventAction} of every case of the event.
	 * @return (Vector<EventAction>)
	 */
	public Vector<EventAction> getEventActions(){
		Vector<EventAction> list = new Vector<EventAction>();
		for(EventCase current: this.getCases()){
			list.addAll(current.getEventActions());
		}
		return list;
	}

	public boolean hasCases(){
		return !cases.isEmpty();
	}

	public boolean hasActions(){
		// Builds the full action list only to test emptiness.
		return (this.getEventActions().size()>0);
	}

	/**
	 * Retrieves all the {@link AbstractExpressionItem} that are being used
	 * in the event.
	 * @return (List<AbstractExpressionItem>)
	 */
	public List<AbstractExpressionItem> getExpressions(){
		Vector<AbstractExpressionItem> exps = new Vector<AbstractExpressionItem>();
		for(EventCase current: this.getCases()){
			exps.addAll(current.getExpressions());
		}
		return exps;
	}

	/**
	 * Retrieves data associated with the event by the key received as a parameter.
	 * @param key (String) Key name for the data
	 * @return (Object) The data associated with that key.
	 */
	public Object getData(String key) {
		return data.get(key);
	}

	/**
	 * Adds a new data object associated with a key.
	 * @param key (String) Name to identify the data.
	 * @param value (Object) Data to associate with the key.
	 */
	public void setData(String key, Object value) {
		if(this.validateKey(key))
			data.put(key, value);
	}

	/**
	 * Deletes a data object.
	 * @param key (String) Name of the data object to delete.
	 */
	public void deleteData(String key) {
		if(this.validateKey(key))
			data.remove(key);
	}

	/**
	 * To be used internally to validate key names in the getters and setters
	 * of the extra data attribute.
	 * @param key (String) Key name to validate.
	 * @return (boolean) True if the key name is valid; false in other case.
	 */
	private boolean validateKey(String key) {
		// Only null and "" are rejected; blank strings pass.
		if(key == null || key.equals(""))
			return false;
		else
			return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends ICase> List<T> getApiCases() {
		// Live list through an unchecked cast. Elements are EventCase, so T must be a type they
		// implement.
		return (List<T>)(List<?>)cases;
	}
	@Override
	public ICanvasComponent getApiFirer() {
		// Throws NullPointerException when no firer model is set.
		return (ICanvasComponent) this.model.getItem();
	}
	@Override
	public EventType getApiEventType() {
		return this.type;
	}

	/** The event's own id, made when the event is created. */
	private final String uuid = UUID.randomUUID().toString();

	public String getUuid() {
		return uuid;
	}
}
