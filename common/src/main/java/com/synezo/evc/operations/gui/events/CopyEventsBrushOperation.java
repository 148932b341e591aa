/*
 * Copies the event cases of one widget onto another as an undoable operation, and can record a
 * usage metric. doExecute keeps the target's existing cases and resets its events. It then copies
 * the events, drops event types the target cannot handle, remaps event targets from the original
 * to the target and strips references to elements outside the project. If no case survives, the
 * old cases are restored and the result is CANCEL; otherwise the new cases are kept. doUndo and
 * doRedo each reset the target's events and restore one of the two saved lists.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.LogicRule;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.utils.WidgetEvents;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils.ProjectGraphAwares;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class CopyEventsBrushOperation extends EventOperation implements IMetrizable {

    /**
     * The widget that receives the events; the constructor's original widget becomes the
     * operation's element.
     */
    protected CanvasComponentModel target;

    private EVCProjectModel project;

    private boolean recordMetric;

    /**
     * Cases the target had before execution, restored on undo or when nothing is copied.
     */
    private List<EventCase> oldCases = new ArrayList<EventCase>();
    /**
     * Cases present on the target after a successful execute, restored on redo.
     */
    private List<EventCase> newCases = new ArrayList<EventCase>();

    public CopyEventsBrushOperation(EVCProjectModel project, CanvasComponentModel original, CanvasComponentModel target, boolean recordMetric) {
        super(original);
        this.project = project;
        this.recordMetric = recordMetric;
        this.target = target;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        
        List<EventTypeCases> lj = target.getEvents().getAllEvents();
        for (EventTypeCases action : lj) {
            oldCases.addAll(action.getCases());
        }
        // The old cases were gathered first because reset clears them from the target.
        target.getEvents().reset();
        
        // copyFrom is called on the original's events with the target's events as argument. The
        // loop below then walks the original's event types and removes from the target each type
        // that isValidEvent rejects.
        element.getEvents().copyFrom(target.getEvents());
        List<EventTypeCases> listLM = element.getEvents().getAllEvents();
        for (EventTypeCases action : listLM) {
            if (!isValidEvent(action.getEventType(), target)) {
                target.getEvents().removeEventsForType(action.getEventType());
            }
        }

        HashMap<CanvasComponentModel, CanvasComponentModel> absMap = new HashMap<CanvasComponentModel, CanvasComponentModel>();
        // A one-entry map from the original widget to the target is passed to remapEventTargets.
        absMap.put((CanvasComponentModel) element, target);
        ModelDataUtils.remapEventTargets(absMap);
        
        removeProjectDependencies(project, Arrays.asList(target));

        // Nothing was copied: put the previous cases back
        if (target.getEvents().getCases().size() == 0) {
            // Restored from last to first, the same order doUndo uses; CANCEL is returned without
            // firing any change event.
            for(int iAction = oldCases.size() - 1; iAction >= 0; iAction--) {
                EventCase action = oldCases.get(iAction);
                action.restore();
            }
            return TaskStatus.CANCEL;
        }

        // Collected only after every filter step, so redo restores exactly what this execute left
        // on the target.
        Iterator<EventTypeCases> iterator = target.getEvents().getAllEvents().iterator();
        while (iterator.hasNext()) {
            EventTypeCases action = iterator.next();
            // For redo
            newCases.addAll(action.getCases());
        }

        fireChange(new ModelChangeEvent(target, "_name"));
        fireChange(new ModelChangeEvent(target, "newCase"));
        
        return TaskStatus.OK;
    }

    /**
     * Removes the dependencies of the given widgets, their canvas and its logic
     * on elements that are not in the given project.
     * @param newProject
     * @param widgets
     */
    protected void removeProjectDependencies(
            EVCProjectModel newProject, List<CanvasComponentModel> widgets) {
        // Roots are all the given widgets, plus the canvas of the first widget only and, for a
        // ScreenAction, its logic rule. An empty list adds no canvas.
        List<ModelElement> roots = new ArrayList<ModelElement>();
        for (CanvasComponentModel widget : widgets) {
            roots.add(widget);
        }
        if (widgets.size() > 0) {
            // Add the canvas when defining the roots
            CanvasComponentModel widget = widgets.get(0);
            AbstractCanvas absCanvas = widget.getCanvas();
            if (absCanvas != null) {
                roots.add(absCanvas);
                if (absCanvas instanceof ScreenAction) {
                    ScreenAction canvas = (ScreenAction) absCanvas;
                    LogicRule logic = canvas.getLogic();
                    roots.add(logic);
                }
            }
        }
        // Build the allElements map
        HashMap<Object, Object> allElements = new HashMap<Object, Object>();
        // Each screen, scenario, custom component, business object and logic rule of the project
        // is mapped to itself.
        for (ScreenAction img : newProject.getScreens()) {
            allElements.put(img, img);
        }
        for (Scenario font : newProject.getScenarios()) {
            allElements.put(font, font);
        }
        for (CustomComponent color : newProject.getCustomComponents()) {
            allElements.put(color, color);
        }
        for (BusinessObject bo : newProject.getBusinessObjects()) {
            allElements.put(bo, bo);
        }
        for (LogicRule calc : newProject.getLogicRules()) {
            allElements.put(calc, calc);
        }
        
        // the references to what the project holds (the keys of allElements) stay
        RemoveProjectDependenciesUtils.removeDependencies(roots, ProjectGraphAwares.DEFINED_BY_MAP, allElements, null, true);
        
    }

    /**
     * Resets the target's events before restoring the cases saved after execute, last to first, so
     * leftover cases are not mixed with the saved ones.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        
        // For redo
        target.getEvents().reset();
        // For redo
        for(int iAction = newCases.size() - 1; iAction >= 0; iAction--) {
            EventCase action = newCases.get(iAction);
            action.restore();
        }
        return TaskStatus.OK;
    }

    /**
     * Resets the target, restores the cases from before the execution from last to first, then
     * fires name and removeCase events on the target.
     */
    @Override
    public TaskStatus doUndo() throws ExecutionException {
        
        // For undo
        target.getEvents().reset();
        // For undo
        for(int iAction = oldCases.size() - 1; iAction >= 0; iAction--) {
            EventCase action = oldCases.get(iAction);
            action.restore();
        }
        fireUndoChange(new ModelChangeEvent(target, "_name"));
        fireUndoChange(new ModelChangeEvent(target, "removeCase"));
        return TaskStatus.OK;
    }

    /**
     * To indicate if an event is valid for the given widget
     * @param eveT
     * @param wid
     * @return true if the event is valid
     */
    private boolean isValidEvent(EventType eveT, CanvasComponentModel wid) {
        
        // The mobile check uses the target's canvas device, while the valid-event list comes from
        // wid; in doExecute both refer to the target. Example: on a mobile device, an event that
        // is in the valid list but is not itself mobile returns false, while on a non-mobile
        // device any listed event returns true.
        boolean isMobile = target.getCanvas().getDevice().isMobile();
        if (WidgetEvents.getValidEvents(wid).contains(eveT)) {
            if (!isMobile || (isMobile && eveT.isMobile())) {
                return true;
            }
           return false;
        }
        
        return false;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    @Override
    public MetricActionNames getMetricName() {
        
        // Null unless the operation was built with recordMetric true.
        MetricActionNames mat = null;
        if (recordMetric) {
            mat = MetricActionNames.COPY_EVENTS_BRUSH;
        }
        
        return mat;
    }

    @Override
    public List<ModelElement> getOriginalMetrizables() {
        // Both metrizable lists are new mutable lists that contain only the target widget.
        List<ModelElement> oMetrizables 
            = new ArrayList<ModelElement>(Arrays.asList(target));
        
        return oMetrizables;
    }

    @Override
    public List<ModelElement> getMetrizables() {
        List<ModelElement> metrizables 
            = new ArrayList<ModelElement>(Arrays.asList(target));
        
        return metrizables;
    }
}
