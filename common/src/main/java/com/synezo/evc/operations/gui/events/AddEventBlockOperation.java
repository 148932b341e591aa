/*
 * Adds one event block to an event case, built either from a resolved condition expression or from
 * copies of a list of actions. doExecute creates the block and clears references that point
 * outside the target's canvas, using RemoveProjectDependenciesUtils. It then attaches the block to
 * the case and records undo bindings. If no action survives filtering and there is no condition,
 * it detaches the block again and cancels. doUndo detaches the block and records redo bindings,
 * and doRedo calls restoreToPreviousCase on it, so both depend on the block that doExecute stored.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * The target passed to the constructor must be a CanvasComponentModel, because every execution
 * casts it to reach its canvas.
 */
public class AddEventBlockOperation extends BaseEventOperation {
    /**
     * Case that receives the block; doRedo goes through the block to get back to it.
     */
    private EventCase eventCase;
    /**
     * Filled only when the constructor's first list element is an EventAction; otherwise it stays
     * empty.
     */
    private List<EventAction> actions = new ArrayList<EventAction>();
    /**
     * Created by doExecute and reused by doUndo and doRedo, so undo or redo before execute has no
     * block to work on.
     */
    private EventBlock block;
    /**
     * Set only when the constructor's first list element is an AbstractExpressionItem; when set,
     * the remaining elements are ignored.
     */
    private AbstractExpressionItem expressionItem;

    /**
     * @param target    Element that owns the event
     * @param eventCase EventCase which the block will belong to.
     * @param actions   An expression item, or a list of Actions
     */
    public AddEventBlockOperation(ModelElement target, EventCase eventCase, List<Object> actions) {
        super(target);
        this.eventCase = eventCase;
        // Only the type of the first element picks the mode, so the list must not be empty. In
        // action mode every element is cast to EventAction; if the first element is neither type,
        // both modes stay unset.
        if (actions.get(0) instanceof AbstractExpressionItem) {
            this.expressionItem = (AbstractExpressionItem) actions.get(0);
        } else if (actions.get(0) instanceof EventAction) {
            for (Object action : actions) {
                this.actions.add((EventAction) action);
            }
        }
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Every site component under the target's canvas, collected deeply, forms the set of
        // elements that references may legally point to.
        List<ModelElement> listElements = new ArrayList<ModelElement>(((CanvasComponentModel) target).getCanvas().getSiteComponentsDeep(false));
        List<EventAction> appliedActions = new ArrayList<EventAction>(); // Actions to add to Block
        block = new EventBlock();

        if (expressionItem != null) {
            block.setCondition(expressionItem.resolve());

            // Identity map from each business object of the active project to itself, handed to
            // clearMutableValues as its mapping.
            HashMap<GraphAware, GraphAware> boMap = new HashMap<>();
            for (BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel()
                    .getActiveProject().getBusinessObjects()) {
                boMap.put(bo, bo);
            }

            RemoveProjectDependenciesUtils
                    .clearMutableValues(block.getCondition(), listElements,
                            RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, boMap);
        }
        if (!actions.isEmpty()) {
            for (EventAction action : actions) {
                // The same copy goes into the block and into appliedActions, so filtering later
                // sees exactly the instances the block holds.
                EventAction newAction = action.copy();
                block.addAction(newAction);
                appliedActions.add(newAction);
            }
        }

        // The block is attached before the validity check, which is why the cancel path must
        // detach it.
        eventCase.addBlock(block);

        List<EventAction> exportableActions = collectDependencies(appliedActions, listElements);
        // Cancels only when nothing is usable: no action survives filtering and no condition was
        // given.
        if (exportableActions.isEmpty() && expressionItem == null) {
            block.detach();
            return TaskStatus.CANCEL;
        }
        // Undo entries: _layout, newBlock (the new block)
        addUndoEntry(new Binding(target, "_layout"));
        addUndoEntry(new Binding(target, "newBlock", null, block));

        return TaskStatus.OK;
    }

    /**
     * Filters the actions against listElements with empty mappings, then clears mutable values in
     * every expression item of each surviving action, using the identity map of business objects.
     * Returns the filtered list.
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

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        if (target != null) {
            ElementUtils.getModelController(target)
                    .firePropertyChange("focus_event_tab", null, target);
        }

        // Reverses doExecute by detaching the block; the redo bindings record the block together
        // with its case.
        block.detach();
        addRedoEntry(new Binding(target, "_layout"));
        addRedoEntry(new Binding(target, "removeBlock", block, eventCase));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        if (target != null) {
            ElementUtils.getModelController(target)
                    .firePropertyChange("focus_event_tab", null, target);
        }

        // Uses the block kept from doExecute and detached by doUndo.
        block.restoreToPreviousCase();

        return TaskStatus.OK;
    }
}
