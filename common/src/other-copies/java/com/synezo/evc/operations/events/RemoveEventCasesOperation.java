/*
 * Removes every case of one event type, or of all event types when no EVENT setting is given, as
 * one undoable step. doExecute collects the cases into cases and removedCases, then calls doRedo,
 * which removes them, refreshes the project and records undo entries. doUndo restores them and
 * records the matching redo entries. The eventsRemoved flag records whether redo left the target
 * with no events, so that undo can name its binding to match.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class RemoveEventCasesOperation extends BaseEventOperation {
    /**
     * Built fresh on each doExecute. doRedo removes exactly these cases.
     */
    private List<EventCase> cases;
    private List<EventCase> removedCases = new ArrayList<>();
    /**
     * Set by doRedo when the removal left no events, and read by doUndo.
     */
    private boolean eventsRemoved = false;

    public RemoveEventCasesOperation(ModelElement explicitTarget) {
        super(explicitTarget);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        cases = new ArrayList<EventCase>();
        
        if (settings.get(ParameterKeyType.EVENT.name()) == null) {
            List<EventTypeCases> events = target.getEvents().getAllEvents();
            for (EventTypeCases event : events) {
                cases.addAll(event.getCases());
            }
        } else {
            EventTypeCases event = (EventTypeCases)settings.get(ParameterKeyType.EVENT.name());
            cases.addAll(event.getCases());
        }

        for (EventCase ec : cases) {
            removedCases.add(ec);
        }

        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        // Restores the cases in the reverse of removal order: for cases A, B and C, it restores C,
        // then B, then A.
        int c=removedCases.size()-1;
        while(c >= 0) {
            removedCases.get(c).restore();
            c--;
        }
        projectModel.refresh();
        addRedoEntry(new Binding(target, "_layout"));

        // The binding name follows what doRedo recorded. Entry 0 is read only when at least one
        // case was removed.
        if (!removedCases.isEmpty()) {
            if (eventsRemoved) {
                 addRedoEntry(new Binding(target, "restoreAllEvents", null, removedCases.get(0).getCase()));
            } else {
                // The owner of the first removed case is passed as the restored list.
                addRedoEntry(new Binding(target, "restoreAllCases", null, removedCases.get(0).getCase()));
            }
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        for (Iterator iterator = cases.iterator(); iterator.hasNext();) {
            EventCase ec = (EventCase) iterator.next();
            ec.remove();
        }
        projectModel.refresh();
        addUndoEntry(new Binding(target, "_layout"));

        // No events left once every case is gone
        if (!removedCases.isEmpty()) {
            if (!target.getEvents().hasEvents()) {
                eventsRemoved = true;
                // The binding carries the result of removeFromEvent on the first removed case. The
                // same value is used in both branches.
                addUndoEntry(new Binding(target, "removeAllEvents", null, removedCases.get(0).removeFromEvent()));
            } else {
                addUndoEntry(new Binding(target, "removeAllCases", null, removedCases.get(0).removeFromEvent()));
            }
        }

        return TaskStatus.OK;
    }
}
