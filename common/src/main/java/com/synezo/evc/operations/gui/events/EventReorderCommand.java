/*
 * Undoable command that reorders selected actions inside their event block. doExecute snapshots
 * the block's action order and each selected action's execution type and delay, lets reorder
 * compute the new order and writes it back to the block, then makes every selected action serial
 * with zero delay. doUndo restores both snapshots. doRedo clears them and runs doExecute again, so
 * the snapshots are always taken from the state just before the move. Subclasses override only
 * reorder.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.BlockItem;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.eclipse.core.commands.ExecutionException;

public class EventReorderCommand extends BaseEventOperation {

    /**
     * Copy of the caller's list in the caller's order; the reorder implementations place actions
     * in this order.
     */
    protected List<EventAction> selectedEvents;
    protected List<EventAction> previousOrder = new ArrayList<>();
    /**
     * Read from list.get(0) in the constructors, so an empty list throws IndexOutOfBoundsException
     * there.
     */
    protected EventBlock eventList;
    /**
     * Execution type (left) and delay (right) of each selected action before the move, read back
     * by doUndo.
     */
    protected HashMap<EventAction, ImmutablePair<EventExecutionType, Long>> savedTimings = new HashMap<>();
    /**
     * Start position for the base reorder; stays 0 when the two-argument constructor is used.
     */
    protected int insertIndex;

    public EventReorderCommand(ModelElement elem, List<EventAction> list) {
        super(elem);
        this.selectedEvents = new ArrayList<>(list);
        this.eventList = list.get(0).getBlock();
    }

    public EventReorderCommand(ModelElement elem, List<EventAction> list, int insertIndex) {
        super(elem);
        this.selectedEvents = new ArrayList<>(list);
        this.eventList = list.get(0).getBlock();
        this.insertIndex = insertIndex;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // Collecting into a new list lets reorder change it freely while previousOrder keeps the
        // untouched order.
        List<EventAction> incomingOrder = this.eventList.getActions().stream().collect(Collectors.toList());
        this.previousOrder.addAll(incomingOrder);
        // The filter passes every non-null action. Timings must be saved here, before the loop
        // below resets them.
        selectedEvents.stream().filter(event -> event instanceof EventAction).forEach(event -> {
            this.savedTimings.put(event, new ImmutablePair<>(event.getExecutionType(), event.getDelay()));
        });
        List<EventAction> result = reorder(incomingOrder);
        this.eventList.setItems(new ArrayList<BlockItem>(result));
        // moved actions run serially and without delay
        selectedEvents.stream().filter(event -> event instanceof EventAction).forEach(event -> {
            event.setExecutionType(EventExecutionType.SERIAL);
            event.setDelay(0l);
        });

        // Undo entries are recorded only when there is a target.
        if (target != null) {
            addUndoEntry(new Binding(target, "_layout"));
            addUndoEntry(new Binding(target, "modifyAction", null, null));
        }
        return TaskStatus.OK;
    }

    /**
     * Places the selected actions, in selection order, as a run starting at insertIndex. With
     * [A,B,C,D], C and D selected and insertIndex 0, the result is [C,D,A,B]. All selected actions
     * are removed first, and i is capped at the list size so each add(i, …) stays in range.
     */
    protected List<EventAction> reorder(List<EventAction> incomingOrder) {
        int startingIndex = this.insertIndex;
        int i = startingIndex;
        for (EventAction event : selectedEvents) {
            incomingOrder.remove(event);
        }
        for (EventAction event : selectedEvents) {
            incomingOrder.add(Math.min(i, incomingOrder.size()), event);
            i++;
        }
        return incomingOrder;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        try {
            if (target != null) {
                ElementUtils.getChangeSupport(target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            throw passThrough(e);
        }
        // Restores the saved order, then each selected action's saved type and delay. Every
        // non-null selected action has an entry because doExecute saved them all.
        this.eventList.setItems(new ArrayList<BlockItem>(previousOrder));
        selectedEvents.stream().filter(event -> event instanceof EventAction).forEach((event) -> {
            event.setExecutionType(this.savedTimings.get(event).left);
            event.setDelay(this.savedTimings.get(event).right);
        });
        if (target != null) {
            addRedoEntry(new Binding(target, "_layout"));
            addRedoEntry(new Binding(target, "modifyAction", null, null));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            if (target != null) {
                ElementUtils.getChangeSupport(target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            throw passThrough(e);
        }
        // Both snapshots are cleared so doExecute captures them again from the restored state.
        // Without this, previousOrder would hold the old order twice.
        this.previousOrder.clear();
        this.savedTimings.clear();
        return doExecute();
    }

    /**
     * Returns the exception unchanged so the catch block rethrows it as is.
     */
    private static ExecutionException passThrough(ExecutionException e) {
        return e;
    }
}
