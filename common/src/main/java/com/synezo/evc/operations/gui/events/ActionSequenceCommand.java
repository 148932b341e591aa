/*
 * Inserts a filtered copy of an action sequence into an event block as an undoable operation.
 * doExecute copies the incoming actions that fit the block's event type, narrows the copies
 * against the target canvas's components, the project's screens and its business objects, and
 * inserts what remains after a given action or at the end. A NavigationEvent from the sequence is
 * placed last in the block, and a NavigationEvent that was already last is removed and kept in a
 * field. doUndo and doRedo reuse the lists and that field filled by doExecute, so doExecute must
 * run first.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

/**
 * Adds an action sequence to an event or event list.
 * 
 */
public class ActionSequenceCommand extends BaseEventOperation {

    /**
     * Block receiving the actions; its event type decides in shouldKeep which cursor-based moves
     * survive.
     */
    private EventBlock eventList;
    private List<EventAction> actions = new ArrayList<EventAction>();
    /**
     * Actions actually inserted by doExecute; doUndo removes them in reverse order.
     */
    private List<EventAction> executedActions = new ArrayList<EventAction>();
    /**
     * Copies of the kept actions after all filtering; doRedo restores these, and the undo and redo
     * entries point at their first element.
     */
    private List<EventAction> filteredActions = new ArrayList<EventAction>();
    /**
     * NavigationEvent that was last in the block before execution and was removed because the
     * sequence brought its own; null when nothing was displaced.
     */
    private NavigationEvent layoutAction;
    /**
     * Anchor for insertion; when null, doExecute sets it to the block's last action, so this field
     * changes on execution.
     */
    private EventAction insertAfter;

    /**
     * Constructor method
     * 
     * @param target
     *            The new/edited object
     * @param eventList
     *            The event list
     * @param actions
     *            The action sequence which will be added
     * @param insertAfter
     *            Action will be added after this
     */
    public ActionSequenceCommand(ModelElement target, EventBlock eventList, List<EventAction> actions,
            EventAction insertAfter) {
        super(target);
        this.eventList = eventList;
        this.actions = actions;
        this.insertAfter = insertAfter;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // copy the actions that can be kept for this event
        for (EventAction newAction : actions) {

            if (newAction instanceof EventAction) {

                boolean shouldKeep = shouldKeep(newAction);

                if (shouldKeep) {
                    // The copy, not the incoming action, is what gets filtered and inserted.
                    filteredActions.add(newAction.copy());
                }

            }
        }

        // The owner's elements are used as possible targets. When the owner is an ScreenAction,
        // the elements of its linked container are included as well.
        @SuppressWarnings("deprecation")
        List<ModelElement> allTargets = new ArrayList<ModelElement>(((CanvasComponentModel) target).getCanvas().getSiteComponentsDeep(false));
        if (((CanvasComponentModel) target).getCanvas() instanceof ScreenAction) {
        	allTargets.addAll(((ScreenAction) ((CanvasComponentModel) target).getCanvas()).getTemplate2().getSiteComponentsDeep(false));
        }
        // The result replaces the list, so later steps see only what this filter returned.
        filteredActions = RemoveProjectDependenciesUtils.filterEventActions(filteredActions, allTargets,
                RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, new HashMap<GraphAware, GraphAware>(),
                new HashMap<ModelElement, ModelElement>());

        List<ScreenAction> allSources = ComponentUtils.getProjectModel(target).getScreens();
        // A LinkNavigation is dropped when its link target is not one of the project's action
        // containers.
        filteredActions = filterOrphanedActions(filteredActions, allSources);

        // actions targeting business objects that no longer exist in the
        // project are dropped
        removeStaleItems(filteredActions);

        // check the expression items against the business objects of the
        // project
        HashMap<GraphAware, GraphAware> bosInProject = new HashMap<GraphAware, GraphAware>();

        // Identity map of the current project's business objects, passed to clearMutableValues as
        // the objects expression items may still refer to.
        for (BusinessObject bo : (List<BusinessObject>) (List) EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                .getBusinessObjects()) {
            bosInProject.put(bo, bo);
        }

        for (EventAction action : filteredActions) {
            Collection<AbstractExpressionItem> allExpresionItems = action.getExpressionItems();

            for (AbstractExpressionItem expressionItem : allExpresionItems) {
                RemoveProjectDependenciesUtils.clearMutableValues(expressionItem, allTargets,
                        RemoveProjectDependenciesUtils.ProjectGraphAwares.ALL, bosInProject);
            }
        }

        // Recorded here for doUndo; when every action was filtered out this list stays empty, and
        // both undo and redo then return CANCEL.
        executedActions.addAll(filteredActions);

        if (filteredActions.isEmpty()) {

            return TaskStatus.CANCEL;
        }

        NavigationEvent layoutTrigger = findLayoutTrigger(eventList);
        int insertIndex;
        EventAction layoutActionFromSequence = null;

        // Placement example: in block [A, B, N], with N a NavigationEvent and insertAfter null,
        // insertAfter becomes N and insertIndex becomes 3. It then drops to 2 because N is last,
        // so new actions go before N. With insertAfter = A the index is 1. An empty block leaves
        // insertIndex at -1, and actions are appended.
        insertIndex = eventList.getActions().size();
        if (insertAfter == null) {
            insertIndex = eventList.getActions().size() - 1;

            if (insertIndex >= 0) {
                insertAfter = eventList.getActions().get(insertIndex);
            }
        }

        if (insertAfter != null) {
            insertIndex = eventList.indexOfAction(insertAfter) + 1;

            // a layout action at the end of the list stays the last item
            if (layoutTrigger != null && eventList.indexOfAction(insertAfter) == eventList.getActions().size() - 1) {
                insertIndex = eventList.getActions().size() - 1;
            }
        }

        // Non-navigation actions go at insertIndex + j, so with insertIndex 2 and [X, Y], X lands
        // at 2 and Y at 3. The offset j also counts NavigationEvent entries, which are only held
        // aside; when several occur, only the last is added.
        for (int j = 0; j < filteredActions.size(); j++) {
            EventAction action = filteredActions.get(j);

            if (action instanceof NavigationEvent) {
                layoutActionFromSequence = action;
            }
            else {
                if (insertIndex >= 0) {
                    eventList.insertItem(action, insertIndex + j);
                }
                else {
                    eventList.addAction(action);
                }
            }
        }

        // Appending puts the sequence's NavigationEvent at the end of the block, so navigation
        // stays the trailing action.
        if (layoutActionFromSequence != null) {
            eventList.addAction(layoutActionFromSequence);
        }

        // When both the block and the sequence had a NavigationEvent, the old one is removed so
        // the new one is the only trailing navigation. The old one is kept for undo to restore.
        if (layoutTrigger != null && containsLayoutAction()) {
            layoutAction = layoutTrigger;
            layoutAction.remove();
        }

        // Undo entries refer to the first inserted action; filteredActions is non-empty here
        // because of the earlier CANCEL return.
        addUndoEntry(new Binding(target, "_layout"));
        addUndoEntry(new Binding(target, "newAction", null, filteredActions.get(0)));

        return TaskStatus.OK;
    }

    /**
     * Removes, in place, any ExecCommandAction whose targets include a BusinessObject that the
     * current project cannot find by UUID. The break stops at the first stale target, so an action
     * is listed for removal once.
     */
    private void removeStaleItems(List<EventAction> actions) {
        List<EventAction> actionsToRemove = new ArrayList<EventAction>();
        for (EventAction action : actions) {
            if (action instanceof ExecCommandAction) {
                for (ModelElement actionTarget : ((ExecCommandAction)action).getTargets()) {
                    if (actionTarget instanceof BusinessObject
                            && EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().findBusinessObject(actionTarget.getUuid()) == null) {
                        actionsToRemove.add(action);
                        break;
                    }
                }
            }
        }

        for (EventAction removeAction : actionsToRemove) {
            actions.remove(removeAction);
        }
    }

    /**
     * Returns a new list without the LinkNavigation actions whose screen is not among allSources;
     * the input list is left unchanged, and other action types pass through.
     */
    private List<EventAction> filterOrphanedActions(List<EventAction> actions, List<ScreenAction> allSources) {
        List<EventAction> result = new ArrayList<EventAction>();
        result.addAll(actions);
        for (EventAction action : actions) {
            if (action instanceof LinkNavigation) {
                if (!allSources.contains(((LinkNavigation)action).getScreen())) {
                    result.remove(action);
                }
            }
        }
        return result;
    }

    /**
     * True when the filtered sequence holds any NavigationEvent; used after insertion to decide
     * whether the block's existing trailing one is displaced.
     */
    private boolean containsLayoutAction() {
        for (EventAction newAction : filteredActions) {
            if (newAction instanceof NavigationEvent) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rejects MoveElementAction entries whose left or top value depends on a cursor position the
     * block's event type cannot provide: CURSOR_CURRENT needs ON_DRAG, and CURSOR_START needs
     * ON_DRAG or ON_DRAG_END. For example, in an ON_DRAG_END block a move with left CURSOR_START
     * is kept, while one with top CURSOR_CURRENT is dropped. Every other action is kept.
     */
    private boolean shouldKeep(EventAction newAction) {
        boolean shouldKeep = true;

        // if current event is not OnDrag we shouldn't keep CURSOR_CURRENT
        // to finish actions
        if (!eventList.getEventCase().getCase().getEventType().equals(EventType.ON_DRAG)
                && newAction instanceof MoveElementAction
                && (((MoveElementAction)newAction).getLeftItem().getValue().equals(MoveActionValueType.CURSOR_CURRENT) || ((MoveElementAction)newAction)
                        .getTopItem().getValue().equals(MoveActionValueType.CURSOR_CURRENT))) {

            shouldKeep = false;
        }

        // moves using CURSOR_START are not kept unless the event type is either
        // ON_DRAG or ON_DRAG_END
        if (!(eventList.getEventCase().getCase().getEventType().equals(EventType.ON_DRAG)
                || eventList.getEventCase().getCase().getEventType().equals(EventType.ON_DRAG_END))
                && newAction instanceof MoveElementAction
                && (((MoveElementAction)newAction).getLeftItem().getValue().equals(MoveActionValueType.CURSOR_START) || ((MoveElementAction)newAction)
                        .getTopItem().getValue().equals(MoveActionValueType.CURSOR_START))) {

            shouldKeep = false;
        }

        return shouldKeep;
    }

    /**
     * Returns the block's last action if it is a NavigationEvent, else null; an empty block also
     * gives null.
     */
    private NavigationEvent findLayoutTrigger(EventBlock eventList2) {
        int layoutActionIndex = eventList2.getActions().size();

        // the layout trigger, if any, is the last action of the list
        if (layoutActionIndex > 0
                && eventList2.getActions().get(layoutActionIndex - 1) instanceof NavigationEvent) {
            return (NavigationEvent)eventList2.getActions().get(layoutActionIndex - 1);
        }

        return null;
    }

    /**
     * Reinserts the filtered copies through restore and removes the displaced navigation again;
     * returns CANCEL when execution kept no actions.
     */
    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // inform appController to focus this element in the event tab
        if (target != null && target instanceof ModelElement) {
            target.firePropertyChange(
                    "focus_event_tab", null, target);
        }

        if (filteredActions.isEmpty()) {
            return TaskStatus.CANCEL;
        }

        for (EventAction action : filteredActions) {
            action.restore();
        }

        if (layoutAction != null) {
            layoutAction.remove();
        }

        return TaskStatus.OK;
    }

    /**
     * Takes the block back to its state before execution and registers redo entries; returns
     * CANCEL when nothing was inserted.
     */
    @Override
    public TaskStatus doUndo()throws ExecutionException {
        // inform appController to focus this element in the event tab
        if (target != null && target instanceof ModelElement) {
            target.firePropertyChange(
                    "focus_event_tab", null, target);
        }

        if (executedActions.isEmpty()) {
            return TaskStatus.CANCEL;
        }

        // Removing from the last inserted action back to the first undoes the insertions in
        // reverse, and the displaced NavigationEvent is then restored to the block.
        for (int i = executedActions.size() - 1; i >= 0; i--) {
            executedActions.get(i).remove();
        }

        if (layoutAction != null) {
            layoutAction.restore();
        }

        // Redo entries mirror the undo entries from doExecute, now recording the first filtered
        // action under removeAction together with the block.
        addRedoEntry(new Binding(target, "_layout"));
        addRedoEntry(new Binding(target, "removeAction", filteredActions.get(0),
                eventList));

        return TaskStatus.OK;
    }
}
