package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.ICase;
import com.synezo.prototyper.api.ui.event.IEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Modelo de implementación del manejo de casos asociados a un evento
 * de usuario.
 */
public class EventTypeCases implements IEvent {

    //ACTIONS
    /**
     * Simulate an event
     */
    public static final String SIMULATE_EVENT = "simulateEvent";

    /**
     * Create new case
     */
    public static final String NEW_CASE = "newCase";

    /**
     * Remove case
     */
    public static final String REMOVE_CASE = "removeCase";

    /**
     * Remove all cases
     */
    public static final String REMOVE_ALL_CASES = "removeAllCases";

    /**
     * Restore all cases
     */
    public static final String RESTORE_ALL_CASES = "restoreAllCases";

    /**
     * Move forward a case
     */
    public static final String MOVE_CASE_FORWARD = "moveCaseForward";

    /**
     * Move backwards a case
     */
    public static final String MOVE_CASE_BACKWARDS = "moveCaseBackwards";

    /**
     * Indicates that EventTypeCases has been modified.
     */
    public static final String MODIFY_EVENT = "modifyEvent";

    /**
     * Indicates that focus on the event tab
     */
    public static final String FOCUS_EVENT_TAB = "focus_event_tab";

    /**
     * Indicates that all events can be removed.
     */
    public static final String REMOVE_ALL_EVENTS = "removeAllEvents";

    /**
     * Indicates that all events can be restored.
     */
    public static final String RESTORE_ALL_EVENTS = "restoreAllEvents";


    /**
     * Create new event type
     */
    public static final String NEW_EVENT_TYPE = "newEventType";


    private EventType eventType;
    private EventContainer owner;
    private List<EventCase> cases;
    /**
     * Zero initial capacity. Keys that are null or empty are never stored.
     */
    private HashMap<String, Object> properties = new HashMap<>(0);

    /**
     * Construye los eventos de un tipo al manejador proporcionado
     *
     * @param eventType Tipo de eventos
     * @param owner Componente al que pertenecen los eventos
     */
    public EventTypeCases(EventType eventType, EventContainer owner) {
        this.eventType = eventType;
        this.owner = owner;
        cases = new ArrayList<>();
    }

    /**
     * Consulta al manejador de eventos al que pertenecen estos eventos
     *
     * @return El manejador de eventos de este evento
     */
    public EventContainer getOwner() {
        return owner;
    }

    /**
     * Consulta el tipo de evento.
     *
     * @return Tipo de este evento
     */
    public EventType getEventType() {
        return eventType;
    }

    /**
     * Setter de tipo de evento
     *
     * @param eventType Nuevo tipo de evento
     */
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Setter de propietario del evento
     *
     * @param owner Nuevo propietario del evento
     */
    public void setOwner(EventContainer owner) {
        this.owner = owner;
    }

    /**
     * Obtiene la lista de casos.
     *
     * @return La lista de casos posibles para este evento
     */
    public List<EventCase> getCases() {
        return cases;
    }

    /**
     * Añade un caso al final de la lista
     *
     * @param newCase Nuevo caso
     */
    public void addCase(EventCase newCase) {
        cases.add(newCase);
        // The back-reference is set after the case is added to the list.
        newCase.setEvent(this);
    }

    /**
     * Utility method to add a newCase without setting this event on it
     * @param newCase Nuevo caso
     */
    public void addCaseRaw(EventCase newCase) {
        // The case's event is left as it was, so the caller must set it if needed.
        cases.add(newCase);
    }

    /**
     * Añade una lista de casos a esta instancia
     *
     * @param newCases Lista de casos para insertar
     */
    public void addCases(List<EventCase> newCases) {
        for (EventCase aCase : newCases) {
            addCase(aCase);
        }
    }

    /**
     * Inserta un caso en la posición indicada
     *
     * @param aCase Caso a insertar
     * @param index Número de la posición donde insertar el caso
     */
    public void insertCase(EventCase aCase, Integer index) {
        // Any index at or past the end appends. A null index throws NullPointerException when
        // unboxed, and a negative index throws IndexOutOfBoundsException.
        if (index >= cases.size()) {
            addCase(aCase);
            return;
        }
        cases.add(index, aCase);
        aCase.setEvent(this);
    }

    /**
     * Borra un caso de la lista
     *
     * @param removeCase Caso a borrar
     */
    public void removeCase(EventCase removeCase) {
        // Cases not in the list are ignored, and their event is not cleared.
        if (cases.contains(removeCase)) {
            cases.remove(removeCase);
            // The cast picks the EventTypeCases overload of setEvent.
            removeCase.setEvent((EventTypeCases) null);
        }
    }

    /**
     * Mueve una casistica despues de otra
     *
     * @param movedCase Case to move
     * @param afterThisCase Case after which it is placed
     */
    public void moveCaseAfter(EventCase movedCase, EventCase afterThisCase) {
        // Does nothing if movedCase is not present. It is removed first, so the index of
        // afterThisCase reflects the shortened list. Example: [A, B, C], moving A after B, becomes
        // [B, C], then A is inserted at index 1, giving [B, A, C]. If afterThisCase is missing,
        // movedCase is appended.
        if (cases.contains(movedCase)) {
            cases.remove(movedCase);
            if (cases.contains(afterThisCase)) {
                cases.add(cases.indexOf(afterThisCase) + 1, movedCase);
            } else {
                cases.add(movedCase);
            }
        }
    }

    /**
     * Copia el objeto
     *
     * @return Una copia profunda de esta instancia
     */
    public EventTypeCases copy() {
        // The copy shares the event type and owner, but it is not added to the owner's list. Each
        // case is copied and pointed at the new instance.
        EventTypeCases newEvent = new EventTypeCases(eventType, owner);
        newEvent.properties.putAll(properties);
        for (EventCase eventCase : getCases()) {
            newEvent.addCase(eventCase.copy());
        }
        return newEvent;
    }

    /**
     * Obtiene todas las acciones contenidas asociadas a este evento,
     * independientemente de su caso
     *
     * @return Acciones posibles de este evento
     */
    public Vector<EventAction> getActions() {
        Vector<EventAction> result = new Vector<>();
        for (EventCase eventCase : getCases()) {
            result.addAll(eventCase.getActions());
        }
        return result;
    }

    /**
     * Comprueba si hay algún caso de forma general.
     *
     * @return True si hay algún caso, false en otro caso
     */
    public boolean hasCases() {
        return !cases.isEmpty();
    }

    /**
     * Comprueba que el contenedro tiene acciones de algún tipo.
     *
     * @return True si hay alguna acción, false en otro caso
     */
    public boolean hasActions() {
        return getActions().size() > 0;
    }

    /**
     * This method get all interactive elements in a EventTypeCases
     * @return List of interactive elements
     */
    public List<AbstractExpressionItem> getExpressionItems() {
        Vector<AbstractExpressionItem> result = new Vector<>();
        for (EventCase eventCase : getCases()) {
            result.addAll(eventCase.getExpressionItems());
        }
        return result;
    }

    /**
     * Obtiene el valor de una o más propiedades de este evento concreto
     *
     * @param key Clave de acceso al objeto
     * @return El valor del atributo pedido, si existe
     */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Establece el valor de una o más propiedades de este evento concreto
     *
     * @param key Clave indicativa del nuevo valor para este atributo de este
     * evento
     * @param value Valor que se establecerá
     */
    public void setProperty(String key, Object value) {
        // Null or empty keys are ignored silently.
        if (isValidKey(key)) {
            properties.put(key, value);
        }
    }

    /**
     * Removes an property for the hashMap.
     *
     * @param key propertie id to be removed
     */
    public void removeProperty(String key) {
        if (isValidKey(key)) {
            properties.remove(key);
        }
    }

    /**
     * Returns if a key is valid or not.
     *
     * @param key the key to be studied.
     * @return <code>true</code> if the key is valid. If key is <b>null</b> or is an empty string returns to <code>false</code>.
     */
    private boolean isValidKey(String key) {
        if (key == null || key.equals("")) {
            return false;
        } else {
            return true;
        }
    }
    
        @Override
     public <T extends ICase> List<T> getApiCases() {
        // Unchecked cast of the live list. Elements are EventCase objects, so a T they do not
        // satisfy fails where the elements are used.
        return (List<T>) (List<?>) cases;
     }
     @Override
     public ICanvasComponent getApiFirer() {
        // Needs a non-null owner.
        return owner.getSiteModel();
     }
     @Override
     public EventType getApiEventType() {
        return eventType;
     }

    /**
     * The events manager of the element that owns this event.
     */
    public EventContainer getContainer() {
        return owner;
    }

    /** The cases of this event (getCases). */
    public List<EventCase> c() {
        return getCases();
    }

    /** The events manager of the element that owns this event (getOwner). */
    public EventContainer a() {
        return getOwner();
    }
}
