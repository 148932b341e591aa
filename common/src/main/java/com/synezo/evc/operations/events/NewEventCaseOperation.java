/*
 * Creates a new event case of a chosen event type, holding a single action, and makes it undoable.
 * doExecute reads the effects, transition, event type, action type and targets from the settings.
 * It builds the action through the inherited createAction, picks the case class by event type, and
 * adds the case to that event type's list. It then calls doRedo, so the first run and every redo
 * restore the case and record the same undo entries. doUndo removes the case and records the
 * matching redo entry, and both pass the change on to the action through onUndo and onRedo.
 */
package com.synezo.evc.operations.events;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.transition.TransitionModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;
import com.synezo.utils.KeyShortcuts;

import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class NewEventCaseOperation extends AbstractCreateEventOperation {

    private EventType eventType;
    private EventActionType actionType;
    /**
     * Holds the case built by doExecute. Undo and redo act on this one instance.
     */
    protected EventCase eventCase2;

    public NewEventCaseOperation(ModelElement explicitTarget) {
        super(explicitTarget);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // No settings are read and nothing is created when there is no target or no events
        // container.
        if (target == null || target.getEvents() == null) {
            return TaskStatus.CANCEL;
        }

        // Effects and transition are stored in inherited fields before the null checks below, so a
        // cancelled run still sets them.
        effects = settings.getTyped(EffectModel.class, ParameterKeyType.EFFECTS.name());
        transition = settings.getTyped(TransitionModel.class, ParameterKeyType.TRANSITION.name());
        eventType = settings.getTyped(EventType.class, ParameterKeyType.EVENT_TYPE.name());
        actionType = settings.getTyped(EventActionType.class, ParameterKeyType.ACTION_TYPE.name());

        if (eventType == null || actionType == null) {
            return TaskStatus.CANCEL;
        }
        EventTypeCategory eventCategory = EventTypeCategory.getEventTypeCategory(eventType, false);
        List targets = settings.getTyped(List.class, ParameterKeyType.TARGET.name());
        this.pendingAction = createAction(actionType, settings, targets);
        Pair key = settings.getTyped(Pair.class, ParameterKeyType.KEY_PRESSED.name());
        // The keyboard category is checked first, so any keyboard event type gets a
        // KeyPressCase. KEY_PRESSED is read only here and must hold an Integer key code as
        // first and a List as second.
        if (eventCategory.equals(EventTypeCategory.KEYBOARD)) {
            eventCase2 = new KeyPressCase(KeyShortcuts.normalizeKeyCode((Integer) key.first), (List) key.second, true);
        } else if (eventType.equals(EventType.ON_DRAG_END)) {
            eventCase2 = new DropCase(settings.getTyped(CanvasComponentModel.class, ParameterKeyType.DROP_TARGET.name()), true);
        } else if (eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
              eventCase2 = new VariableCase(settings.getTyped(ModelVariable.class, ParameterKeyType.VARIABLE_TARGET.name()), true);
        } else {
            eventCase2 = new EventCase(true);
        }
        eventCase2.getBlocks().get(0).addAction(this.pendingAction);

        EventTypeCases event = target.getEvents().getEventFor(eventType);
        event.addCase(eventCase2);
        // The order is raised by the case count after adding: with order 0 and one earlier case,
        // the count is 2 and the order becomes 2.
        eventCase2.setOrder(eventCase2.getOrder() + event.getCases().size());
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        eventCase2.remove();
        addRedoEntry(new Binding(target, "newCase", null, eventCase2));

        // Only link actions trigger a project refresh, both here and in doRedo.
        if (pendingAction instanceof LinkNavigation) {
            projectModel.refresh();
        }
        pendingAction.onUndo();

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        eventCase2.restore();
        // The event type is read from the list that the restored case belongs to.
        addUndoEntry(new Binding(target, "newEventType", null, eventCase2.getCase().getEventType()));
        addUndoEntry(new Binding(target, "newCase", null, eventCase2));

        if (pendingAction instanceof LinkNavigation) {
            projectModel.refresh();
        }
        pendingAction.onRedo();

        return TaskStatus.OK;
    }

    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_EVENT;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }

    /**
     * The values are whatever doExecute last read. They are null before it runs or when the
     * settings lacked them.
     */
    public HashMap getMetricParams() {
        HashMap params = new HashMap();
        params.put("event", eventType);
        params.put("action", actionType);
        return params;
    }
}
