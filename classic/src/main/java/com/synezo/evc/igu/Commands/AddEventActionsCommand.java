package com.synezo.evc.igu.Commands;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Command for adding event actions to an event
 */
public class AddEventActionsCommand extends BaseCommand {

    private AbstractModel model;
    //the actions to add
    private List<EventAction> requestedActions = new ArrayList<>();
    private EventCaseBlock block;
    private List<EventAction> addedActions = new ArrayList<>();
    private List<EventAction> actionsToAdd = new ArrayList<>();
    private boolean undoable = true;
    private NavigationEvent previousNavigation;
    private EventAction referenceAction;

    /**
     * Constructor requiring an EventCaseBlock where we wish to add some Event actions.
     *
     * @param model           the model to which the actions are added
     * @param block           the block to which the actions are added
     * @param actions         the actions to add
     * @param referenceAction the action after which we add the others
     */
    public AddEventActionsCommand(final AbstractModel model, final EventCaseBlock block, final List<EventAction> actions, final EventAction referenceAction) {
        this.model = model;
        this.block = block;
        this.requestedActions = actions;
        this.referenceAction = referenceAction;
        setTarget(model);
    }

    /**
     * Returns the block's last action only if it is a NavigationEvent. Returns null for an empty
     * block or a non-navigation last action.
     */
    private NavigationEvent getLastNavigationEvent(final EventCaseBlock block) {
        final int position = block.getEventActions().size();
        if (position > 0) {
            if (block.getEventActions().get(position - 1) instanceof NavigationEvent) {
                return ((NavigationEvent) block.getEventActions().get(position - 1));
            }
        }
        return null;
    }

    /**
     * Returns whether a thumbnail may be generated for this command.
     *
     * @return true if we trust this command enough to let it decide what
     *         image it wants to be represented by, false otherwise.
     */
    @Override
    public boolean isThumbnailAllowed() {
        return false;
    }

    /**
     * Executes the command
     */
    @Override
    public void execute() {
        for (final EventAction act : requestedActions) {
            // Null entries fail this test and are skipped.
            if (act instanceof EventAction) {
                if (isEligibleAction(act)) {
                    // Only clones of eligible actions are kept, so the requested actions
                    // themselves are never inserted.
                    actionsToAdd.add(((EventAction) act.getClone()));
                }
            }
        }
        final List<GraphicalLook> elements = ((GraphicalLook) model).getParentItemGroup().getCanvasObject().getGraphicalLookList(false);
        actionsToAdd = (LookPruner.pruneEventActions(actionsToAdd, elements, CopyMode.ALL, new HashMap<GraphAware, GraphAware>()));
        //prune screen navigations which have a deleted screen
        final List<ScreenAction> actualScreens = ((GraphicalLook) model).getParentItemGroup().getCanvasObject().getProject().getScreens();
        // Screen navigations whose screen is no longer in the project are dropped.
        actionsToAdd = filterScreenNavigations(actionsToAdd, actualScreens);
        /*prune expressions*/
        final HashMap<GraphAware, GraphAware> equivalenceMapping = new HashMap<>();
        for (final BusinessObject bo : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getBusiness_objects_manager().getBusinessObjectsList()) {
            equivalenceMapping.put(bo, bo);
        }
        for (final EventAction a : actionsToAdd) {
            for (final AbstractExpressionItem expression : a.getExpressions()) {
                LookPruner.pruneMutableValues(expression, elements, CopyMode.ALL, equivalenceMapping);
            }
        }
        // Filled before the empty check, because undo uses this list to decide whether there is
        // anything to remove.
        addedActions.addAll(actionsToAdd);
        //if there are no actions to add, there is nothing to undo
        if (actionsToAdd.isEmpty()) {
            // When nothing is left after filtering, the command changes nothing and records no
            // change, so it reports itself as not undoable.
            undoable = false;
            return;
        }

        final NavigationEvent navEvent = getLastNavigationEvent(block);
        int pos;
        NavigationEvent newNavigation = null;

        // Example: for a block [A, B, Nav] with no reference action, the reference becomes Nav,
        // giving pos 3. Because Nav is last, pos drops to 2 and new actions go before Nav. For an
        // empty block pos ends at -1 and actions are appended.
        pos = block.getEventActions().size();
        if (referenceAction == null) {
            pos = block.getEventActions().size() - 1;
            if (pos >= 0) {
                referenceAction = block.getEventActions().get(pos);
            }
        }
        if (referenceAction != null) {
            pos = block.getActionPosition(referenceAction) + 1;
            //keep the nav event at the end of the list
            if (navEvent != null && block.getActionPosition(referenceAction) == block.getEventActions().size() - 1) {
                pos = block.getEventActions().size() - 1;
            }

        }
        // Non-navigation actions go in one after another from pos, keeping their order. Navigation
        // events are held back, and only the last one is added.
        int inserted = 0;
        for (int i = 0; i < actionsToAdd.size(); i++) {
            final EventAction a = actionsToAdd.get(i);
            if (a instanceof NavigationEvent) {
                newNavigation = (NavigationEvent) a;
            } else if (pos >= 0) {
                block.addEventElement(a, pos + inserted);
                inserted++;
            } else {
                block.addEventElement(a);
            }
        }

        if (newNavigation != null) {
            // Appended after the other actions so the navigation ends the block.
            block.addEventElement(newNavigation);
        }
        // The old trailing navigation is removed only when a new navigation was added. It is kept
        // in previousNavigation so undo and redo can restore or remove it again.
        if (navEvent != null) {
            if (containsNavigationEvent()) {
                previousNavigation = navEvent;
                previousNavigation.remove();
            }
        }
        addForwardChange(new PropertyChangeRecord(model, "_layout"));
        // The change record names only the first added action.
        addForwardChange(new PropertyChangeRecord(model, "newAction", null, actionsToAdd.get(0)));
        super.execute();
    }

    /**
     * Main utility to filter the navigation events which point to a now deleted screen
     *
     * @param actionsToAdd  list of actions to add after cloning
     * @param actualScreens list of all screens existing at this time in the EVC project
     * @return the filtered list
     */
    private List<EventAction> filterScreenNavigations(final List<EventAction> actionsToAdd, final List<ScreenAction> actualScreens) {
        // The project's screens are told apart by their ids, which the navigation's screen shares.
        final List<String> screenIds = new ArrayList<>();
        for (final ScreenAction screen : actualScreens) {
            screenIds.add(screen.getUuid());
        }
        // Removal works on a copy, so iterating actionsToAdd never meets a list modified under it.
        final List<EventAction> toRet = new ArrayList<>();
        toRet.addAll(actionsToAdd);
        for (final EventAction action : actionsToAdd) {
            if (action instanceof ScreenNavigationEvent) {
                final Screen target = ((ScreenNavigationEvent) action).getScreen();
                if (target == null || !screenIds.contains(target.getUuid())) {
                    toRet.remove(action);
                }
            }
        }
        return toRet;
    }

    private boolean containsNavigationEvent() {
        for (final EventAction a : actionsToAdd) {
            if (a instanceof NavigationEvent) {
                return true;
            }

        }
        return false;
    }

    /**
     * Used to identify illegal actions pasted under event types.
     *
     * @param action the action to be identified
     * @return true if action is legal, false if it is not.
     */
    private boolean isEligibleAction(final EventAction action) {

        // A move using CURSOR_CURRENT is allowed only under ON_DRAG.
        if (!block.getParentCase().getParentEvent().getType().equals(EventType.ON_DRAG)) {
            if (action instanceof MoveElementAction) {
                MoveElementAction move = (MoveElementAction) action;
                if (move.getTopItem().getValueType().equals(MoveActionValueType.CURSOR_CURRENT) || move.getLeftItem().getValueType().equals(MoveActionValueType.CURSOR_CURRENT)) {
                    return false;
                }
            }
        }
        // A move using CURSOR_START is allowed only under ON_DRAG or ON_DRAG_END.
        if (!block.getParentCase().getParentEvent().getType().equals(EventType.ON_DRAG) && !block.getParentCase().getParentEvent().getType().equals(EventType.ON_DRAG_END)) {
            if (action instanceof MoveElementAction) {
                MoveElementAction move = (MoveElementAction) action;
                if (move.getTopItem().getValueType().equals(MoveActionValueType.CURSOR_START) || move.getLeftItem().getValueType().equals(MoveActionValueType.CURSOR_START)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Undoes the command
     */
    @Override
    public void undo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        // When nothing was added, undo only fires the focus event.
        if (addedActions.isEmpty()) {
            return;
        }
        // Removal runs in reverse insertion order, and the replaced navigation is restored only
        // afterwards.
        for (int i = addedActions.size() - 1; i >= 0; i--) {
            addedActions.get(i).remove();
        }
        if (previousNavigation != null) {
            previousNavigation.restore();
        }

        addReverseChange(new PropertyChangeRecord(model, "_layout"));
        addReverseChange(new PropertyChangeRecord(model, "removeAction", actionsToAdd.get(0), block));
        super.undo();
    }

    @Override
    public void redo() {
        if (model != null) {
            Utils.getProjectFromGraphicalLook((GraphicalLook) model).firePropertyChange("focus_event_tab", null, model);
        }
        if (actionsToAdd.isEmpty()) {
            return;
        }
        for (final EventAction a : actionsToAdd) {
            a.restore();
        }
        // The navigation replaced in execute is removed again so the block keeps a single trailing
        // navigation.
        if (previousNavigation != null) {
            previousNavigation.remove();
        }
        super.execute();
    }

    @Override
    public boolean canUndo() {
        // False when execute found no action to add.
        return undoable;
    }
}
