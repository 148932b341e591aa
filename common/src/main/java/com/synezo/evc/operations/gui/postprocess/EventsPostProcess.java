/*
 * Swaps the event cases of a set of components between two snapshots. collectState handles each
 * component that sits inside a custom component instance and whose interactions group lacks the
 * events property: it records the component's current cases, then rebuilds them from the group's
 * source. applyState saves every component's cases as currentEvents and puts the recorded cases
 * back, and restoreState puts the currentEvents cases back again. collectState must run first
 * because it creates both maps, and each phase queues a _refreshMarker binding per component.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.PropertyGroup;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class EventsPostProcess extends PostProcessAction {
    private HashSet<ModelElement> components;
    /**
     * Maps component to event type to cases, as collectEvents found them before rebuilding from
     * the source; components it skipped have no entry.
     */
    private HashMap<ModelElement,HashMap<EventType,List<EventCase>>> originalEvents;
    /**
     * Filled by applyState with every component's cases just before the originals are put back, so
     * restoreState can redo the rebuild.
     */
    private HashMap<ModelElement,HashMap<EventType,List<EventCase>>> currentEvents;

    public EventsPostProcess(HashSet<ModelElement> components) {
        this.components=components;
    }

    @Override
    public void collectState() {
        originalEvents=new HashMap<>();
        currentEvents=new HashMap<>();
        for(ModelElement comp:components){
            // collectEvents returns at most one entry, keyed by comp, or an empty map when comp is
            // skipped.
            originalEvents.putAll(collectEvents(comp));
            addApplied(new Binding(comp, "_refreshMarker"));
        }
    }

    @Override
    public void applyState() {
        for(ModelElement comp:components){
            HashMap<EventType,List<EventCase>> ce=new HashMap<>();
            for(EventTypeCases ev: comp.getEvents().getAllEvents()){
                // Copied into a new list so the snapshot keeps its contents when the model's own
                // case lists change.
                ce.put(ev.getEventType(), new ArrayList<>(ev.getCases()));
            }
            currentEvents.put(comp,ce);
            // Components without an original snapshot keep their cases; only their currentEvents
            // entry is recorded.
            if(originalEvents.get(comp)!=null){
                comp.getEvents().reset();
                for(EventType eventType:originalEvents.get(comp).keySet()) {
                    comp.getEvents().getEventFor(eventType).addCases(originalEvents.get(comp).get(eventType));
                }
            }
            addReverted(new Binding(comp, "_refreshMarker"));
        }
    }

    @Override
    public void restoreState() {
        for(ModelElement comp:components){
            if(currentEvents.get(comp)!=null) {
                comp.getEvents().reset();
                for (EventType eventType : currentEvents.get(comp).keySet()) {
                    comp.getEvents().getEventFor(eventType).addCases(currentEvents.get(comp).get(eventType));
                }
            }
            addApplied(new Binding(comp, "_refreshMarker"));
        }
    }

    public static HashMap<ModelElement,HashMap<EventType,List<EventCase>>> collectEvents(ModelElement comp){
        HashMap<ModelElement,HashMap<EventType,List<EventCase>>> toRet=new HashMap<>();
        // Only canvas components that have an interactions group are handled, and only when that
        // group has no events property of its own; anything else yields an empty map.
        if(comp instanceof CanvasComponentModel && ((CanvasComponentModel) comp).getInteractions()!=null){
            PropertyGroup info=((CanvasComponentModel) comp).getInteractions();
            if(!info.hasProperty(SpecificGraphicalLookProperty.P_EVENTS)){
                // Every element of the instance except its root, keyed by the master element
                // whose values it takes (its property group's source), for restoreEvents.
                HashMap<CanvasComponentModel, ModelElement> others=new HashMap<>();
                // Expects comp to sit under a CustomComponentItem, whose delegate's descendants
                // are the elements passed to restoreEvents as others.
                CustomComponentItem parent= (CustomComponentItem) ComponentUtils.findAncestorOfClass(comp, CustomComponentItem.class);
                List<ModelElement> els= ElementUtils.getDescendants(parent.getDelegate(), false);
                els.remove(parent.getDelegate());
                for(ModelElement mel:els){
                    // If two elements share a source, the later one in the list replaces the
                    // earlier one.
                    others.put(((CanvasComponentModel) mel).getInteractions().getSource(),mel);
                }
                HashMap<EventType,List<EventCase>> ce=new HashMap<>();
                for(EventTypeCases ev: comp.getEvents().getAllEvents()){
                    ce.put(ev.getEventType(), new ArrayList<>(ev.getCases()));
                }
                // The snapshot is taken before the reset, so it holds the cases the component had
                // before restoreEvents rebuilt them from info's source.
                toRet.put(comp, ce);
                comp.getEvents().reset();
                ModelUtils.restoreEvents(info.getSource(),comp,others);
            }
        }
        return toRet;
    }
}
