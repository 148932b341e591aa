/*
 * Adds a list of event cases to an event and converts each one to the case class the event's type
 * requires. doExecute picks one of seven branches from the event type and the class of the first
 * case. It either builds new cases from each case's name, execution type, order and block copies,
 * or copies the cases unchanged. Each converted case is then checked against the target canvas's
 * elements: it loses its drop target, invalid actions and outside expression references, is added
 * to the event and renamed. A case left with no blocks is removed again. The remaining cases
 * become undo bindings. doUndo removes the converted cases and records redo bindings. The target
 * must be a CanvasComponentModel, since doExecute casts it.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import com.synezo.util.datamanage.ModelDataUtils;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChangeEventCasesOperation extends BaseEventOperation {
    /**
     * Source cases to add; convertedCases holds the new instances that doExecute really places on
     * the event and that undo and redo work on.
     */
    private final List<EventCase> cases;
    private final EventTypeCases eventSource;
    private final List<EventCase> convertedCases;

    /**
     * @param target Element that owns the event
     * @param event  Event that receives the cases.
     * @param cases  Cases to add to the event
     */
    public ChangeEventCasesOperation(ModelElement target, EventTypeCases event, List<EventCase> cases) {
        super(target);
        eventSource = event;
        // The caller's list is copied, so later changes to that list do not reach this operation.
        this.cases = new ArrayList<EventCase>();
        this.cases.addAll(cases);

        convertedCases = new ArrayList<EventCase>();
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        EventCase aux;
        // Convert the cases to the case type the event requires, or copy them as they are
        if (EventTypeCategory.getEventTypeCategory(eventSource.getEventType(), false) == EventTypeCategory.KEYBOARD
                && !(cases.get(0) instanceof KeyPressCase)) {
            // A single list of three false flags is shared by every KeyPressCase built in this
            // loop, not copied per case.
            List<Boolean> modifiers = new ArrayList<Boolean>();
            modifiers.add(Boolean.valueOf(false));
            modifiers.add(Boolean.valueOf(false));
            modifiers.add(Boolean.valueOf(false));
            for (EventCase eCase : cases) {
                // Only name, execution type, order and block copies carry over from the source
                // case into the new KeyPressCase; the same holds in the other converting branches.
                aux = new KeyPressCase(10, modifiers, false);
                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }
        } else if (eventSource.getEventType().equals(EventType.ON_DRAG_END) && !(cases.get(0) instanceof DropCase)) {
            // Branches are tested in order, and only the first match applies, always judged by the
            // class of cases.get(0). For example, a VariableCase dropped on an ON_DRAG_END event
            // reaches this DropCase branch before the VariableCase-to-EventCase branch, unless the
            // keyboard branch matched first.
            for (EventCase eCase : cases) {
                aux = new DropCase(null, false);

                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }
        } else if (eventSource.getEventType().equals(EventType.ON_VARIABLE_CHANGE) && !(cases.get(0) instanceof VariableCase)) {
            // A non-variable case placed on an ON_VARIABLE_CHANGE event becomes a VariableCase
            // with a null first argument.
            for (EventCase eCase : cases) {
                aux = new VariableCase(null, false);

                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }
        } else if (!(eventSource.getEventType().equals(EventType.ON_VARIABLE_CHANGE)) && (cases.get(0) instanceof VariableCase)) {
            // A VariableCase placed on any other event type falls back to a plain EventCase.
            for (EventCase eCase : cases) {
                aux = new EventCase(false);

                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }

        } else if (!(eventSource.getEventType().equals(EventType.ON_DRAG_END)) && (cases.get(0) instanceof DropCase)) {
            // A DropCase placed on an event other than ON_DRAG_END falls back to a plain
            // EventCase.
            for (EventCase eCase : cases) {
                aux = new EventCase(false);

                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }
        } else if (!(EventTypeCategory.getEventTypeCategory(eventSource.getEventType(), false) == EventTypeCategory.KEYBOARD) && (cases.get(0) instanceof KeyPressCase)) {
            // A KeyPressCase placed on an event outside the keyboard category falls back to a
            // plain EventCase.
            for (EventCase eCase : cases) {
                aux = new EventCase(false);

                aux.setName(eCase.getName());
                aux.setExecutionType(eCase.getExecutionType());
                aux.setOrder(eCase.getOrder());
                for (EventBlock block : eCase.getBlocks()) {
                    aux.addBlock(block.copy());
                }

                convertedCases.add(aux);

            }
        } else {
            // The case classes already fit the event, so each case is copied as it is.
            for (EventCase eCase : cases) {

                EventCase newCase = eCase.copy();

                convertedCases.add(newCase);
            }
        }

        // Reference set for the checks below: every site component under the target's canvas.
        List<ModelElement> listElements = new ArrayList<ModelElement>(((CanvasComponentModel) target).getCanvas().getSiteComponentsDeep(false)); // All elements in this model

        // When the container is an ScreenAction, its items also count as valid references.
        if (((CanvasComponentModel) target).getCanvas() instanceof ScreenAction) {
            // For a ScreenAction canvas, the deep components of its getTemplate2() result are
            // added to the reference set.
            listElements
                    .addAll(((ScreenAction) ((CanvasComponentModel) target).getCanvas()).getTemplate2().getSiteComponentsDeep(false));
        }

        // Collects cases that were removed for having no blocks, so they can be dropped from
        // convertedCases afterwards.
        List<EventCase> selectedCases = new ArrayList<EventCase>();
        for (EventCase eventCase : convertedCases) {
            if (eventCase instanceof DropCase) {
                // A drop target that is not among the reference elements is cleared to null rather
                // than removing the case.
                ModelElement element = ((DropCase) eventCase).getTarget();
                if (!listElements.contains(element)) {
                    ((DropCase) eventCase).setTarget(null);
                }
            }
            // Invalid actions go first, so collectDependencies only clears values in actions that
            // stay. Here the call is made for that clearing; its returned list is not kept.
            removeInvalidActions(eventCase);
            collectDependencies(eventCase.getActions(), listElements);

            // Identity map of the active project's business objects, rebuilt for each case and
            // passed to clearMutableValues for the case's own expression items.
            HashMap<GraphAware, GraphAware> boMap = new HashMap<>();
            for (BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel()
                    .getActiveProject().getBusinessObjects()) {
                boMap.put(bo, bo);
            }

            Iterator it = eventCase.getExpressionItems().iterator();
            while (it.hasNext()) {
                RemoveProjectDependenciesUtils
                        .clearMutableValues((AbstractExpressionItem) it.next(), listElements,
                                RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, boMap);
            }
            // Adding before renaming makes the size include this case: with two cases already on
            // the event, a case named "Interaction 1" becomes "Interaction 3".
            eventSource.addCase(eventCase);
            if (eventCase.getName().startsWith("Interaction ")) {
                eventCase.setName("Interaction " + eventSource.getCases().size());
            }
            // When the first source case's owner site model differs from the target, event targets
            // pointing at that owner are remapped to the target. This check runs again for every
            // converted case.
            if (cases.size() > 0 && cases.get(0).getCase() != null) {
                if (!cases.get(0).getCase().getOwner().getSiteModel().equals(target)) {
                    HashMap replacedElement
                            = new HashMap<>();
                    replacedElement.put(cases.get(0).getCase().getOwner().getSiteModel(), target);
                    ModelDataUtils.remapEventTargets(replacedElement);
                }
            }

            // Cases left with no blocks are removed and tracked in selectedCases.
            if (!eventCase.hasBlocks() && !selectedCases.contains(eventCase)) {
                // Blocks may have become empty through the earlier filtering; such a case is taken
                // off the event right after it was added.
                eventCase.remove();

                selectedCases.add(eventCase);
            }
        }

        // Removed cases leave convertedCases, so undo and redo never touch them; if none remain,
        // the whole operation cancels.
        convertedCases.removeAll(selectedCases);
        if (convertedCases.isEmpty()) {
            return TaskStatus.CANCEL;
        }

        addUndoEntry(new Binding(target, "_name"));
        // Only cases whose getCase() is not null are recorded; the newEventType binding takes its
        // value from the first of them.
        List<EventCase> addedCases = new ArrayList<EventCase>();
        for (EventCase eventCase : convertedCases) {
            if (eventCase.getCase() != null) {
                addedCases.add(eventCase);
            }
        }
        if (addedCases.size() > 0) {
            addUndoEntry(new Binding(target, "newEventType", null, addedCases.get(0).getCase().getEventType()));
        }
        if (addedCases.size() > 0) {
            addUndoEntry(new Binding(target, "newCase", null, addedCases));
        }

        return TaskStatus.OK;
    }

    /**
     * Filters the actions against listElements with empty mappings, then clears mutable values in
     * every expression item of each surviving action, using an identity map of the active
     * project's business objects. Returns the filtered list.
     */
    private List<EventAction> collectDependencies(List<EventAction> exportableConditions, List<ModelElement> listElements) {
        List<EventAction> exportableActions = new ArrayList<EventAction>();

        exportableActions = RemoveProjectDependenciesUtils.filterEventActions(exportableConditions, listElements,
                RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, new HashMap<GraphAware, GraphAware>(), new HashMap<ModelElement, ModelElement>());

        HashMap<GraphAware, GraphAware> boMap = new HashMap<>();
        for (BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel()
                .getActiveProject().getBusinessObjects()) {
            boMap.put(bo, bo);
        }

        Iterator it = exportableActions.iterator();
        while (it.hasNext()) {
            EventAction action = (EventAction) it.next();
            Iterator itA = action.getExpressionItems().iterator();
            while (itA.hasNext()) {
                RemoveProjectDependenciesUtils.clearMutableValues((AbstractExpressionItem) itA.next(), listElements,
                        RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, boMap);
            }
        }

        return exportableActions;
    }

    /**
     * Collects invalid actions first and calls remove on them after the loop, so the list being
     * iterated is not changed during iteration.
     */
    private void removeInvalidActions(EventCase newEventCase) {
        List<EventAction> invalidActionItemList = new ArrayList<EventAction>();
        it:
        for (EventAction ea : newEventCase.getActions()) {
            // cursor_current can only be used in move actions of a drag event
            if (!eventSource.getEventType().equals(EventType.ON_DRAG)
                    && ea instanceof MoveElementAction) {
                // CURSOR_CURRENT in the top or left item is allowed only for ON_DRAG;
                // CURSOR_START, checked next, is allowed for ON_DRAG and ON_DRAG_END. So on an
                // ON_DRAG_END event only the first rule rejects.
                if (((MoveElementAction) ea).getTopItem().getValue().equals(MoveActionValueType.CURSOR_CURRENT)
                        || ((MoveElementAction) ea).getLeftItem().getValue().equals(MoveActionValueType.CURSOR_CURRENT)) {
                    invalidActionItemList.add(ea);
                }
            }

            // cursor_start can only be used in move actions of a drag or drag end event
            if (!eventSource.getEventType().equals(EventType.ON_DRAG)
                    && !eventSource.getEventType().equals(EventType.ON_DRAG_END)
                    && ea instanceof MoveElementAction) {
                if (((MoveElementAction) ea).getTopItem().getValue().equals(MoveActionValueType.CURSOR_START)
                        || ((MoveElementAction) ea).getLeftItem().getValue().equals(MoveActionValueType.CURSOR_START)) {
                    invalidActionItemList.add(ea);
                }
            }
            if (ea instanceof ExecCommandAction) {
                // An ExecCommandAction is invalid as soon as one BusinessObject target has a UUID
                // the active project cannot find. The labeled continue then skips its remaining
                // targets, so the action is listed only once by this rule.
                Iterator itT = ((ExecCommandAction) ea).getTargets().iterator();
                while (itT.hasNext()) {
                    ModelElement targetObject = (ModelElement) itT.next();
                    if (targetObject instanceof BusinessObject) {
                        if (EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject().findBusinessObject(targetObject.getUuid()) == null) {
                            invalidActionItemList.add(ea);
                            continue it;
                        }
                    }
                }
            }
        }
        for (EventAction action : invalidActionItemList) {
            action.remove();
        }
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        if (target != null) {
            ElementUtils.getModelController(target)
                    .firePropertyChange("focus_event_tab", null, target);
        }

        // Undo takes every converted case off the event; these are the same instances that
        // doExecute added and that the redo binding records.
        for (EventCase eventCase : convertedCases) {
            eventCase.remove();
        }

        addRedoEntry(new Binding(target, "_name"));
        // The redo binding is added only when at least one case was removed.
        List<EventCase> removedCases = new ArrayList<EventCase>();
        for (EventCase eventCase : convertedCases) {
            removedCases.add(eventCase);
        }
        if (removedCases.size() > 0) {
            addRedoEntry(new Binding(target, "removeCase", removedCases, eventSource));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (target != null) {
            ElementUtils.getModelController(target)
                    .firePropertyChange("focus_event_tab", null, target);
        }

        // Builds a reversed copy of convertedCases, reads each case's actions, then clears the
        // copy; convertedCases itself is not changed.
        List<EventCase> appliedCases = new ArrayList<EventCase>();
        appliedCases.addAll(convertedCases);
        Collections.reverse(appliedCases);

        for (EventCase eventCase : appliedCases) {
            eventCase.getActions();
        }

        appliedCases.clear();

        return TaskStatus.OK;
    }
}
