/*
 * Removes all cases of one event, or of every event on the target, as an undoable operation.
 * doExecute picks the event, fires focus_event_tab, collects the cases into the field list and
 * runs doRedo, which removes them last to first. doUndo fires the focus event and restores them in
 * that same last-to-first order. Both directions refresh the project model and record a layout
 * binding, plus one binding built from the first case when any case was collected.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation for removing all event action cases.
 */
public class RemoveEventsOperation extends BaseEventOperation {

    /**
     * Each doExecute call appends to this list rather than replacing it.
     */
    private List<EventCase> eventCases = new ArrayList<>();
    private EventTypeCases event;
    private EVCProjectModel projectModel;

    public RemoveEventsOperation(ModelElement element) {
        super(element);
        // The project model is resolved from the element and used for the focus event and every
        // refresh.
        projectModel = ComponentUtils.getProjectModel(element);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The EVENT parameter replaces any event given earlier through setEvent. When neither gives
        // an event, every event of the target is removed.
        EventTypeCases paramEvent = settings.getTyped(EventTypeCases.class, ParameterKeyType.EVENT.name());
        if (paramEvent != null) {
            event = paramEvent;
        }

        projectModel.firePropertyChange("focus_event_tab", null, null);
        // This local list shadows the field; cases are gathered here and then appended to the
        // field.
        List <EventCase> eventCases = new ArrayList<>();

        if (event != null) { //Remove the specified event
            eventCases.addAll(event.getCases());
        } else {     //If no event has been specified, remove all of them
            // The double cast treats getAllEvents as a list of EventTypeCases, and the loop
            // variable shadows the event field.
            for (EventTypeCases event : (List<EventTypeCases>) (List) target.getEvents().getAllEvents()) {
                eventCases.addAll(event.getCases());
            }
        }

        for (EventCase ev : eventCases) {
            this.eventCases.add(ev);
        }
        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        // Removes in reverse collection order, e.g. cases collected A, B, C are removed C, B, A.
        for (int i = eventCases.size() - 1; i >= 0; i--) {
            eventCases.get(i).remove();
        }
        projectModel.refresh();

        addUndoEntry(new Binding(target, "_layout"));
        // Reads the first collected case, when one exists.
        if (!eventCases.isEmpty()) {
            // removeFromEvent is called on the first case each time redo runs, and its result
            // becomes the binding's argument.
            addUndoEntry(new Binding(target, "removeAllEvents", null, eventCases.get(0).removeFromEvent()));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        projectModel.firePropertyChange("focus_event_tab", null, null);
        // Uses the same reverse order as doRedo, so cases removed C, B, A are also restored C, B,
        // A.
        for (int i = eventCases.size() - 1; i >= 0; i--) {
            eventCases.get(i).restore();
        }
        projectModel.refresh();

        addRedoEntry(new Binding(target, "_layout"));
        if (!eventCases.isEmpty()) {
            // The redo binding carries the event that the first collected case belongs to.
            addRedoEntry(new Binding(target,
                    "restoreAllEvents", null, eventCases.get(0).getCase()));
        }
        return TaskStatus.OK;
    }

    /**
     * Takes effect only if called before doExecute; a non-null EVENT setting overrides it.
     */
    public void setEvent(EventTypeCases event) {
        this.event = event;
    }
}
