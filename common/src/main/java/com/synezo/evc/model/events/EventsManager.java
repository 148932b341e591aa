package com.synezo.evc.model.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.utils.WidgetEvents;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Manejador de los eventos de un componente, usado por otros paquetes
 * para modificar y recuperar eventos.
 */
public class EventsManager implements EventContainer {

    /**
     * At most one EventTypeCases per EventType, created on demand by getEventFor.
     */
    private Vector<EventTypeCases> cases;
    private CanvasComponentModel owner;

    /**
     * Construye un nuevo manejador de eventos, en ausencia de especificación será un manejador de todos los tipos de eventos.
     * @param owner Componente al que pertenecen los eventos contenidos
     */
    public EventsManager(CanvasComponentModel owner) {
        // With no list given, every EventType value is treated as valid.
        this(owner, Arrays.asList(EventType.values()));
    }

    /**
     *
     * @param owner Componente al que pertenecen los eventos contenidos
     * @param validEvents Los eventos validos para el modelo
     */
    public EventsManager(CanvasComponentModel owner, List<EventType> validEvents) {
        this.owner = owner;
        cases = new Vector<>();
        // initEvents runs from this constructor, so subclass fields with initializers are not yet
        // set when it runs.
        initEvents(validEvents);
    }

    /**
     * Inicializador de eventos para las extensiones de la clase.
     */
    protected void initEvents(List<EventType> validEvents) {
    }

    /**
     * Obtiene los eventos para un tipo de caso concreto
     *
     * @param type El tipo de casos que se busca
     * @return Los eventos para el tipo especificado, se generará uno si no existiera.
     */
    @Override
    public EventTypeCases getEventFor(EventType type) {
        // Never returns null. A missing type is created, stored in cases and returned.
        for (EventTypeCases eventsForType : cases) {
            if (eventsForType.getEventType() == type) {
                return eventsForType;
            }
        }
        EventTypeCases newCase = new EventTypeCases(type, this);
        cases.add(newCase);
        return newCase;
    }
    
    @Override
    public boolean hasEventFor(EventType type) {
        // getEventFor creates any missing entry, so this never returns false. It also leaves an
        // empty entry behind for the type.
        if (getEventFor(type) != null)
            return true;
        return false;
    }

    /**
     * Obtiene todos los manejadores de un vector de manejadores, estén vacíos
     * o no
     *
     * @return Todos los manejadores que hay en esté objeto de manejo
     */
    @Override
    public List<EventTypeCases> getAllEvents() {
        // The live vector is returned, not a copy.
        return cases;
    }

    /**
     * This method returns list of EventTypeCases for desired Device
     * @param device Device for which events are searched
     * @return EventTypeCases list for desired Device
     */
    @Override
    public List<EventTypeCases> getEventDefinitionsForDevice(Device device) {
        List<EventTypeCases> eventDefinitionsForDevice = new ArrayList<>();
        for (EventTypeCases caseCollection : cases) {
            // A mobile device only gets mobile event types. A null or non-mobile device gets every
            // type.
            if (device != null && device.isMobile()) {
                if (device.isMobile() && caseCollection.getEventType().isMobile()) {
                    eventDefinitionsForDevice.add(caseCollection);
                }
            } else {
                eventDefinitionsForDevice.add(caseCollection);
            }
        }
        if (getSiteModel() != null) {
            // Sorted by each type's position in the widget's valid events. Types not in that list
            // get -1 and sort first. Collections.sort is stable, so ties keep their insertion
            // order. Sorting is skipped once refresh has cleared the owner.
            Collections.sort(eventDefinitionsForDevice, Comparator.comparing(eventType -> WidgetEvents.getValidEvents(getSiteModel()).indexOf(eventType.getEventType())));
        }
        return eventDefinitionsForDevice;
    }

    /**
     * Obtiene todos los eventos que este manejador contiene, sin dividir por
     * tipo de evento
     *
     * @return Una lista de eventos (acciones de eventos)
     */
    @Override
    public Vector<EventAction> getEvents() {
        Vector<EventAction> result = new Vector<>();
        for (EventTypeCases typeElements : cases) {
            result.addAll(typeElements.getActions());
        }
        return result;
    }

    /**
     * Obtiene todos los eventos que este manejador and correspond to the Device specified
     * contiene, sin dividir por tipo de evento
     *
     * @param device Device for which events are searched
     * @return Una lista de eventos (acciones de eventos)
     */
    @Override
    public Vector<EventAction> getEventsForDevice(Device device) {
        Vector<EventAction> result = new Vector<>();
        List<EventTypeCases> eventsDefForDevice = getEventDefinitionsForDevice(device);
        for (EventTypeCases typeElements : eventsDefForDevice) {
            result.addAll(typeElements.getActions());
        }
        return result;
    }

    /**
     * Obtiene todas las casisticas contenidas, independientemente del tipo de evento
     *
     * @return Todos los casos del manejador
     */
    @Override
    public Vector<EventCase> getCases() {
        Vector<EventCase> result = new Vector<>();
        for (EventTypeCases typeElements : cases) {
            result.addAll(typeElements.getCases());
        }
        return result;
    }

    /**
     * Obtiene los eventos para un tipo
     *
     * @param type El tipo de eventos que se desea recueprar
     * @return Una lista de eventos (acciones de eventos) de un tipo
     */
    @Override
    public Vector<EventAction> getEventsForType(EventType type) {
        // Creates an empty entry for the type if none exists.
        return getEventFor(type).getActions();
    }

    /**
     * Comprueba si este manejador de eventos manage al menos un evento de
     * usuario.
     *
     * @return True si es el caso false en otro caso.
     */
    @Override
    public boolean hasEvents() {
        return !getEvents().isEmpty();
    }

    /**
     * Comprueba si este manejador de eventos manage al menos un evento de
     * usuario.
     *
     * @param device Device for which events are searched
     * @return True si es el caso false en otro caso.
     */
    @Override
    public boolean hasEventsForDevice(Device device) {
        return !getEventsForDevice(device).isEmpty();
    }

    /**
     * Comprueba si este manejador de eventos manage al menos un evento de
     * usuario de un tipo especifico.
     *
     * @param type El tipo de evento
     * @return True si es el caso false en otro caso.
     */
    @Override
    public boolean hasEventsForType(EventType type) {
        return !getEventsForType(type).isEmpty();
    }

    /**
     * Comprueba si este manejador de eventos manage al menos una transición de
     * usuario.
     *
     * @return True si es el caso false en otro caso.
     */
    @Override
    public boolean hasTransitions() {
        return !getCases().isEmpty();
    }

    /**
     * Obtiene el componente al que pertenecen los eventos de este manejador.
     *
     * @return Componente propietario de este manejador
     */
    @Override
    public CanvasComponentModel getSiteModel() {
        return owner;
    }

    /**
     * Borra de un tipo de casos todos los contenidos
     *
     * @param type Tipo de casos sobre el que se opera
     */
    @Override
    public void removeEventsForType(EventType type) {
        List<EventCase> toRemove = new ArrayList<>();
        // The cases are copied into a separate list first, so detaching cannot change the list
        // being iterated.
        toRemove.addAll(getEventFor(type).getCases());
        for (EventCase cas : toRemove) {
            cas.detach();
        }
    }

    /**
     * Borra los casos de todos los tipos de evento
     */
    @Override
    public void reset() {
        // Only existing types are passed to removeEventsForType, so no entry is added to the
        // vector while it is being iterated.
        List<EventTypeCases> events = getAllEvents();
        for (EventTypeCases event : events) {
            removeEventsForType(event.getEventType());
        }
    }

    /**
     * Elimina todos los casos contenidos y suelta el componente propietario
     */
    @Override
    public void refresh() {
        // Uses remove() rather than detach(), then drops the owner. After this, getSiteModel
        // returns null.
        List<EventTypeCases> events = getAllEvents();
        for (EventTypeCases event : events) {
            List<EventCase> toRemove = new ArrayList<>();
            toRemove.addAll(getEventFor(event.getEventType()).getCases());
            for (EventCase cas : toRemove) {
                cas.remove();
            }
            toRemove.clear();
            toRemove = null;
        }
        owner = null;
    }

    /**
     * Copia los casos de un tipo de evento de este manejador al EventContainer
     * indicado, si ambos tienen ese tipo de evento.
     *
     * @param eventsManager EventContainer al que se copiará
     * @param type Tipo de evento
     */
    @Override
    public void copyEventsFrom(EventContainer eventsManager, EventType type) {
        // Because hasEventFor creates missing entries, this check does not exit here. It may add
        // empty entries on both managers.
        if (!hasEventFor(type) || !eventsManager.hasEventFor(type)) {
            return;
        }
        
        // Cases go from this manager into eventsManager, not the other way round. Each case is
        // copied before it is added.
        EventTypeCases eventTypeCases = eventsManager.getEventFor(type);
        for (EventCase cas: getEventFor(type).getCases()) {
            eventTypeCases.addCase(cas.copy());
        }
    }

    /**
     * Copia los casos de todos los tipos de evento de este manejador al
     * EventContainer indicado
     *
     * @param eventsManager EventContainer al que se copiará
     */
    @Override
    public void copyFrom(EventContainer eventsManager) {
        // Same direction as copyEventsFrom: from this manager into the argument.
        for (EventTypeCases eventTypes : getAllEvents()) {
            copyEventsFrom(eventsManager, eventTypes.getEventType());
        }
    }

    /**
     * Realiza acciones de normalización sobre cada caso de este manejador
     */
    @Override
    public void normalize() {
        for (EventTypeCases eventTypes : getAllEvents()) {
            for (EventCase eventCase : eventTypes.getCases()) {
                eventCase.normalize();
            }
        }
    }

    /**
     * Realiza la validación de cada caso de este manejador
     */
    @Override
    public void validate() {
        for (EventTypeCases eventTypes : getAllEvents()) {
            for (EventCase eventCase : eventTypes.getCases()) {
                eventCase.validate();
            }
        }
    }

    @Override
    public List<AbstractExpressionItem> getExpressionItems() {
        Vector<AbstractExpressionItem> result = new Vector<>();
        for (EventTypeCases typeElements : getAllEvents()) {
            result.addAll(typeElements.getExpressionItems());
        }
        return result;
    }

}
