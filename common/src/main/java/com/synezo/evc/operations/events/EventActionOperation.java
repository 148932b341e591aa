/*
 * Adds an event action to a target element's events, and settings decide where it goes: it
 * replaces an existing action, is inserted into a block, is appended as a new block to a case, or
 * goes into a new case, with an event looked up when none is set. When the requested event type
 * differs from that of the given action's, block's or event's case, the action instead goes into a
 * new case under the event for the requested type. doExecute leaves which branch ran in fields
 * (typeChanged, actionFilter, eventBlock, eventCase, newBlock, newCase, eventTrigger). doUndo and
 * doRedo test those fields in the same order to reverse or reapply that change. All three record
 * history bindings through recordHistory.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.KeyShortcuts;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Add an {@link EventAction} to an event.
 * <p/>
 * Settings used:
 * - {@link EventAction} actionFilter - action to modify it's type
 * - {@link EventBlock} eventBlock - block to add the action
 * - {@link EventCase} eventCase - case to add the action
 */
public class EventActionOperation extends AbstractCreateEventOperation {

    //filters
    private boolean typeChanged;
    /**
     * Event type requested in settings; it is compared with the type of each existing container to
     * detect a type change.
     */
    private EventType eventType;
    /**
     * Type of the current event before a type change, captured before createCaseForEventType
     * replaces event; the history bindings prefer it.
     */
    private EventType previousEventType;
    /**
     * Case built in the new-case branch or the type-change branch.
     */
    private EventCase newCase;
    //drag End
    private CanvasComponentModel dragEndTarget;
    //variable change
    private ModelVariable variable;
    /**
     * Block built when only eventCase is given; undo detaches it and redo puts it back.
     */
    private EventBlock newBlock;
    /**
     * Key code (first, normalized through KeyShortcuts.normalizeKeyCode) and boolean list (second)
     * used to build a KeyPressCase.
     */
    private Pair<Integer, List<Boolean>> keyPressed;


    /**
     * Create new operation
     *
     * @param target       the target
     */
    public EventActionOperation(ModelElement target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Which of these settings are non-null picks the branch below, tested in order: type
        // change, actionFilter, eventBlock, eventCase, and a new case otherwise.
        effects = settings.getTyped(EffectModel.class, ParameterKeyType.EFFECTS.name());
        transition = settings.getTyped(TransitionModel.class, ParameterKeyType.TRANSITION.name());
        actionFilter = settings.getTyped(EventAction.class, ParameterKeyType.ACTION.name());
        eventType = settings.getTyped(EventType.class, ParameterKeyType.EVENT_TYPE.name());
        eventBlock = settings.getTyped(EventBlock.class, ParameterKeyType.BLOCK.name());
        defaultAction = settings.getTyped(EventAction.class, ParameterKeyType.SELECTED_ACTION.name());
        eventCase = settings.getTyped(EventCase.class, ParameterKeyType.CASE.name());

        EventActionType actionType = settings.getTyped(EventActionType.class, ParameterKeyType.ACTION_TYPE.name());
        // Raw List cast with no element check; targetModels is only passed on to createAction.
        List<ModelElement> targetModels = (List<ModelElement>) settings.getTyped(List.class, ParameterKeyType.TARGET.name());
        keyPressed = settings.getTyped(Pair.class, ParameterKeyType.KEY_PRESSED.name());

        // create the action
        pendingAction = createAction(actionType, settings, targetModels);
        // No action could be built (an exec action with no expressions): nothing is changed.
        if (pendingAction == null) {
            return TaskStatus.CANCEL;
        }

        // hasTypeChange also sets the typeChanged field, which undo, redo and recordHistory branch
        // on.
        if (hasTypeChange()) {
            // Must run before createCaseForEventType, which overwrites event with the event for
            // the new type.
            if (event != null) previousEventType = event.getEventType();
            // Detaching comes first; the new action then goes into a fresh case, not into the old
            // block.
            detachActionIfTypeChanged();
            createCaseForEventType();
        } else if (actionFilter != null) {
            // Read before inserting, so the new action takes the filtered action's slot. Example:
            // [A, B, C] with filter B at index 1; inserting X at 1 gives [A, X, B, C], and
            // removing B leaves [A, X, C].
            int prevActionTypeIndex = actionFilter.getBlock().indexOfAction(actionFilter);
            // Read before the block changes, so this is the navigation action that ended the block
            // originally.
            NavigationEvent eventTrigger = findScreenAction(actionFilter.getBlock());

            // screen actions are appended at the end of the block
            if (pendingAction instanceof NavigationEvent) {
                // A navigation replacement is appended so that it ends up last in the block.
                actionFilter.getBlock().addAction(pendingAction);
            } else {
                actionFilter.getBlock().insertItem(pendingAction, prevActionTypeIndex);
            }
            actionFilter.remove();
            // A new navigation action replaces the block's earlier trailing one, which is kept in
            // eventTrigger for undo and redo; if the filtered action was that trailing one, it is
            // already removed.
            if (eventTrigger != null && !actionFilter.isSameAs(eventTrigger) && pendingAction instanceof NavigationEvent) {
                this.eventTrigger = eventTrigger;
                this.eventTrigger.remove();
            }
            pendingAction.restoreReferences();
        } else if (eventBlock != null) {
            // get screen action, if any
            NavigationEvent screenAction = findScreenAction(eventBlock);
            // By default the action goes at the end; a non-navigation action with defaultAction
            // set goes right after it, e.g. defaultAction at index 2 gives 3.
            int size = eventBlock.getActions().size();
            if (defaultAction != null && !(pendingAction instanceof NavigationEvent)) {
                size = eventBlock.indexOfAction(defaultAction) + 1;
            }

            // if there are no screen actions, add the new action
            if (screenAction == null) {
                eventBlock.insertItem(pendingAction, size);
            } else {
                // else, the new action should be added before the screen action; the screen action is the last one
                eventBlock.insertItem(pendingAction, eventBlock.getActions().size()-1);
            }

            // After insertion the new navigation action precedes the old one, so the old one is
            // removed and kept for undo.
            if (screenAction != null && pendingAction instanceof NavigationEvent) {
                eventTrigger = screenAction;
                this.eventTrigger.remove();
            }
        } else if (eventCase != null) {
            // create new block with the api.action inside
            newBlock = new EventBlock();
            newBlock.addAction(pendingAction);
            eventCase.addBlock(newBlock);
        } else {
            // entire new case creation
            // the api.action is added into the first block, in first position
            if (EventTypeCategory.getEventTypeCategory(eventType, false) == EventTypeCategory.KEYBOARD) {
                newCase = new KeyPressCase(KeyShortcuts.normalizeKeyCode(keyPressed.first), keyPressed.second, true);
            } else if (eventType.equals(EventType.ON_DRAG_END)) {
                newCase = new DropCase(dragEndTarget, true);
            } else if (eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
                newCase = new VariableCase(variable, true);
            } else {
                newCase = new EventCase(true);
            }
            // Depends on a new case already holding at least one block.
            newCase.getBlocks().get(0).addAction(pendingAction);
            if (event != null) {
                event.addCase(newCase);
            } else {
                // add an event
                event = target.getEvents().getEventFor(eventType);
                event.addCase(newCase);
            }
            // The order is offset by the case count after adding, e.g. order 0 in an event that
            // now has 3 cases becomes 3.
            newCase.setOrder(newCase.getOrder() + event.getCases().size());
        }

        // false means undo bindings are recorded.
        recordHistory(false);

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        // Branches mirror doExecute. After a type change, the detached original action comes back
        // and the whole new case holding pendingAction leaves its event.
        if (typeChanged) {
            if (actionFilter != null) {
                actionFilter.restore();
            }
            pendingAction.getBlock().getEventCase().removeFromEvent();
        } else if (actionFilter != null) {
            // Restores the displaced trailing navigation action and the filtered action, then
            // takes the new action out.
            if (eventTrigger != null) eventTrigger.restore();
            actionFilter.restore();
            pendingAction.remove();
        } else if (eventBlock != null) {
            if (eventTrigger != null) eventTrigger.restore();
            pendingAction.remove();
        } else if (eventCase != null) {
            // Detaching the new block takes the added action with it.
            newBlock.detach();
        } else {
            newCase.removeFromEvent();

        }

        recordHistory(true);

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        // Reapplies the type change: the original action is detached again and the case holding
        // pendingAction is restored.
        if (typeChanged) {
            if (actionFilter != null) {
                actionFilter.remove();
            }
            pendingAction.getBlock().getEventCase().restore();
        } else if (actionFilter != null) {
            pendingAction.restore();
            actionFilter.remove();
            if (eventTrigger != null) eventTrigger.remove();
        } else if (eventBlock != null) {
            pendingAction.restore();
            if (eventTrigger != null) eventTrigger.remove();
        } else if (eventCase != null) {
            newBlock.restoreToPreviousCase();
        } else {
            newCase.restore();
        }

        // Redo records undo bindings again, as execute does.
        recordHistory(false);

        return TaskStatus.OK;
    }

    /**
     * Every non-null container (filter's case, block's case, current event) is compared, in that
     * order, until one's type differs from eventType by reference. The flag is only ever set to
     * true here.
     */
    private boolean hasTypeChange() {
        if (actionFilter != null && actionFilter.getBlock().getEventCase().getCase().getEventType() != eventType) {
            typeChanged = true;
        } else if (eventBlock != null && eventBlock.getEventCase().getCase().getEventType() != eventType) {
            typeChanged = true;
        } else if (event != null && event.getEventType() != eventType) {
            typeChanged = true;
        }
        return typeChanged;
    }

    /**
     * Repeats only the first test of hasTypeChange, so when the mismatch came from eventBlock or
     * event, actionFilter stays attached.
     */
    private void detachActionIfTypeChanged() {
        if (actionFilter != null && actionFilter.getBlock().getEventCase().getCase().getEventType() != eventType) {
            // remove the original action, its event type no longer matches
            actionFilter.remove();
        }
    }

    /**
     * Same subtype choice as the new-case branch of doExecute, but event is always replaced by the
     * event for eventType and the case order is not adjusted.
     */
    private void createCaseForEventType() {
        // entire new case creation
        // the api.action is added into the first block, in first position
        if (EventTypeCategory.getEventTypeCategory(eventType, false) == EventTypeCategory.KEYBOARD) {
            newCase = new KeyPressCase(KeyShortcuts.normalizeKeyCode(keyPressed.first), keyPressed.second, true);
        } else if (eventType.equals(EventType.ON_DRAG_END)) {
            newCase = new DropCase(dragEndTarget, true);
        } else if (eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
            newCase = new VariableCase(variable, true);
        } else {
            newCase = new EventCase(true);
        }
        newCase.getBlocks().get(0).addAction(pendingAction);
        // add an event
        event = target.getEvents().getEventFor(eventType);
        event.addCase(newCase);
    }

    /**
     * Returns the last action of the block if it is an NavigationEvent; a null or empty block
     * gives null.
     */
    private NavigationEvent findScreenAction(EventBlock block) {
        if (block != null) {
            // the screenAction must be the last action in the block
            int size = block.getActions().size();
            // Only the last slot is checked; a navigation action earlier in the block gives null.
            if (size > 0 && block.getActions().get(size - 1) instanceof NavigationEvent) {
                return (NavigationEvent) block.getActions().get(size - 1);
            }
        }
        return null;
    }

    /**
     * Inserts entries in the history.
     *
     * @param undo whether the entries are recorded for an undo
     */
    private void recordHistory(boolean undo) {
        // Refreshes the project before bindings are recorded; a "_name" binding goes into both
        // undo and redo on every call.
        target.getProject().refresh();
        addUndoEntry(new Binding(target, "_name"));
        addRedoEntry(new Binding(target, "_name"));

        // With undo false (execute or redo), undo bindings describe how to reverse the change;
        // with true, redo bindings describe how to reapply it.
        if (!undo) {
            if (typeChanged) {
                if (eventCase != null) {
                    // When eventCase has no case, the type comes from the result of
                    // eventCase.removeFromEvent().
                    addUndoEntry(new Binding(target, "newEventType", null, eventCase.getCase() != null ? eventCase.getCase().getEventType() : eventCase.removeFromEvent().getEventType()));
                    addUndoEntry(new Binding(target, "swapAction", eventCase.getCase() != null ? eventCase.getCase().getEventType() : eventCase.removeFromEvent().getEventType(),pendingAction));
                } else if (event != null) {
                    // Falls back to the event's current type when no previous type was captured,
                    // that is, when event was null before execute.
                    addUndoEntry(new Binding(target, "newEventType", null, previousEventType != null ? previousEventType:event.getEventType()));
                    addUndoEntry(new Binding(target, "swapAction", previousEventType != null ? previousEventType:event.getEventType(), pendingAction));
                }
            } else if (actionFilter != null) {
                addUndoEntry(new Binding(target, "modifyAction", actionFilter, pendingAction));
            } else if (eventBlock != null) {
                addUndoEntry(new Binding(target, "newAction", null, pendingAction));
            } else if (eventCase != null) {
                addUndoEntry(new Binding(target, "newBlock", null, newBlock));
            } else {
                addUndoEntry(new Binding(target, "newCase", null, newCase));
            }
        } else {
            if (typeChanged) {
                if (eventCase != null) {
                    addRedoEntry(new Binding(target, "swapAction", pendingAction, eventCase.getCase() != null ? eventCase.getCase().getEventType() : eventCase.removeFromEvent().getEventType()));
                } else if (event != null) {
                    addRedoEntry(new Binding(target, "swapAction", pendingAction, previousEventType != null ? previousEventType:event.getEventType()));
                }
            } else if (actionFilter != null) {
                // The arguments are swapped relative to the undo entry, going from the new action
                // back to the filtered one.
                addRedoEntry(new Binding(target, "modifyAction", pendingAction, actionFilter));
            } else if (eventBlock != null) {
                addRedoEntry(new Binding(target, "removeAction", pendingAction, eventBlock));
            } else if (eventCase != null) {
                addRedoEntry(new Binding(target, "removeBlock", newBlock, eventCase));
            } else {
                addRedoEntry(new Binding(target, "removeCase", newCase, event));
            }
        }

    }

    /**
     * No metric name is reported for this operation.
     */
    public MetricActionNames getMetricName() {
        return null;
    }
}
