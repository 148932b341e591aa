/*
 * Coordinates post-processing for a batch of operations on elements whose canvas is a custom
 * component. run sorts the operations' models into master, event and property-refresh runners, has
 * each one collect its state, refreshes the affected component instances and fires the applied
 * bindings. apply has every runner apply its state and fires the reverted bindings. restore has
 * them restore their state and fires the applied bindings again. The maps and the instance set are
 * rebuilt by each run and read by apply and restore, so run must come first.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.ToggleVisibility;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.OperationMarker;
import com.synezo.evc.operations.Tag;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostProcessRunner {

    /**
     * Holds one runner per master canvas. A later post-processable operation on the same canvas
     * replaces the runner; state is collected only after the loop, so the replaced runner has
     * collected nothing.
     */
    private HashMap<CustomComponent, MasterInstancePostProcess> masterRunners;
    private HashMap<ModelElement, RefreshPropertiesOperation> refreshRunners;
    private HashMap<ModelElement, EventsPostProcess> eventRunners;
    /**
     * Holds instances of masters changed by non-post-processable operations. The set drops
     * repeats, so each instance refreshes once per pass.
     */
    private HashSet<CustomComponentItem> instances;

    public void run(List<EvcBaseOperation> operations) {
        this.masterRunners = new HashMap<>();
        this.refreshRunners = new HashMap<>();
        this.eventRunners = new HashMap<>();
        this.instances = new HashSet<>();

        // look for the masters
        HashMap<ModelElement, String> processElements = new HashMap<>();
        // A non-post-processable change tags its model for the second pass: the events marker for
        // an OperationMarker, the refresh marker otherwise. If two operations touch one element,
        // the later tag wins.
        for (EvcBaseOperation op : operations) {
            for (ModelElement element : op.getModelsToProcess()) {
                // This test only rejects null models.
                if (element instanceof ModelElement) {
                    AbstractCanvas canvas = element.getCanvas();
                    if (canvas instanceof CustomComponent) {
                        // Example: an Enableable that is also a ToggleVisibility is not
                        // post-processable, so its model is tagged and the master's instances are
                        // queued instead.
                        if (isPostProcessable(op)) {
                            masterRunners.put((CustomComponent) canvas, new MasterInstancePostProcess((CustomComponent) canvas));
                        } else {
                            if (op instanceof OperationMarker) {
                                processElements.put(element, "_events_modified");
                            } else {
                                processElements.put(element, "_gl_modified");
                            }
                            for (CustomComponentItem instance : ((CustomComponent) canvas).getInstances()) {
                                instances.add(instance);
                            }
                        }
                    }
                }
            }
        }

        for (MasterInstancePostProcess instancePostProcess : masterRunners.values()) {
            instancePostProcess.collectState();
        }

        // collect the properties changed
        for (ModelElement element : processElements.keySet()) {
            // Elements whose canvas has a master runner are left to that runner, and elements
            // without a canvas are skipped. The casts below require a CanvasComponentModel, and
            // its dependents, not the element itself, become the runner's elements.
            if (!masterRunners.keySet().contains(element.getCanvas()) && element.getCanvas() != null) {
                if (processElements.get(element).equals("_events_modified")) {
                    EventsPostProcess eventPostProcessRunner = new EventsPostProcess(new HashSet<ModelElement>(((CanvasComponentModel) element).getDependents()));
                    eventRunners.put(element, eventPostProcessRunner);
                    eventPostProcessRunner.collectState();
                } else if (processElements.get(element).equals("_gl_modified")) {
                    RefreshPropertiesOperation refreshRunner = new RefreshPropertiesOperation(new HashSet<ModelElement>(((CanvasComponentModel) element).getDependents()));
                    refreshRunners.put(element, refreshRunner);
                    refreshRunner.collectState();
                }
            }
        }

        refreshInstances();
        collectApplied();
    }

    private boolean isPostProcessable(EvcBaseOperation op) {
        return ((op instanceof Enableable || op instanceof Tag) && !(op instanceof ToggleVisibility));
    }

    /**
     * Runners apply in the order masters, refresh runners, event runners. Instances are refreshed
     * before any binding fires.
     */
    public void apply() {
        for (MasterInstancePostProcess instancePostProcess : masterRunners.values()) {
            instancePostProcess.applyState();
        }
        for (RefreshPropertiesOperation refreshRunner : refreshRunners.values()) {
            refreshRunner.applyState();
        }
        for (EventsPostProcess eventRunner : eventRunners.values()) {
            eventRunner.applyState();
        }
        refreshInstances();
        collectReverted();
    }

    /**
     * Mirrors apply, then fires the applied bindings as run does.
     */
    public void restore() {
        for (MasterInstancePostProcess instancePostProcess : masterRunners.values()) {
            instancePostProcess.restoreState();
        }
        for (RefreshPropertiesOperation refreshRunner : refreshRunners.values()) {
            refreshRunner.restoreState();
        }
        for (EventsPostProcess eventRunner : eventRunners.values()) {
            eventRunner.restoreState();
        }
        refreshInstances();
        collectApplied();
    }

    private void refreshInstances() {
        for (CustomComponentItem instance : instances) {
            instance.refreshChildren();
        }
    }

    /**
     * Bindings are gathered from masters, event runners and refresh runners in that order. Within
     * each map the order is that of HashMap iteration.
     */
    private void collectApplied() {
        List<Binding> bindings = new ArrayList<>();
        for (PostProcessAction pp : masterRunners.values()) {
            bindings.addAll(pp.getApplied());
        }
        for (PostProcessAction pp : eventRunners.values()) {
            bindings.addAll(pp.getApplied());
        }
        for (PostProcessAction pp : refreshRunners.values()) {
            bindings.addAll(pp.getApplied());
        }
        applyBindings(bindings);
    }

    private void collectReverted() {
        List<Binding> bindings = new ArrayList<>();
        for (PostProcessAction pp : masterRunners.values()) {
            bindings.addAll(pp.getReverted());
        }
        for (PostProcessAction pp : eventRunners.values()) {
            bindings.addAll(pp.getReverted());
        }
        for (PostProcessAction pp : refreshRunners.values()) {
            bindings.addAll(pp.getReverted());
        }
        applyBindings(bindings);
    }

    /**
     * Each binding becomes a property-change event on its target, passing the binding's name,
     * value and extra in that order.
     */
    private void applyBindings(List<Binding> bindings) {
        for (Binding binding : bindings) {
            binding.getTarget().firePropertyChange(binding.getName(), binding.getValue(), binding.getExtra());
        }
    }
}
