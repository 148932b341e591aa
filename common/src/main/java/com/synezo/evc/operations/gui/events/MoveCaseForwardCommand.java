/*
 * Undoable command that moves an event case one position later among its sibling cases. doRedo
 * snapshots the sibling list and moves the case. It then swaps execution type and delay between
 * the moved case and the case now at its former position, so each of the two positions keeps its
 * timing. doUndo rebuilds the list from the snapshot and swaps the same pair again to restore both
 * timings. doExecute simply runs doRedo.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.events.BaseEventOperation;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class MoveCaseForwardCommand extends BaseEventOperation {

    private EventCase eventCase;

    /**
     * Sibling order taken by the last redo; doUndo clears the live list and adds these back
     * through addCase.
     */
    private List<EventCase> originalCases = new ArrayList<>();
    /**
     * Case that traded timing with the moved case in the last redo; undo trades with the same case
     * again.
     */
    private EventCase neighbourCase;
    /**
     * Insert position of the last redo, one more than the case's old index.
     */
    private int caseIndex;

    public MoveCaseForwardCommand(ModelElement elem, EventCase eventCase) {
        super(elem);
        this.eventCase = eventCase;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        return this.doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        try {
            if ( this.target != null) {
                ElementUtils.getChangeSupport(this.target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            throw passThrough(e);
        }
        // The order is restored first; the timing swap that follows does not depend on list order.
        this.eventCase.getCase().getCases().clear();
        for (EventCase c : this.originalCases) {
            this.eventCase.getCase().addCase(c);
        }
        // Swapping the same two cases again gives each its own type and delay back.
        EventExecutionType tmpType = this.neighbourCase.getExecutionType();
        long tmpDelay = this.neighbourCase.getDelayAction();

        this.neighbourCase.setExecutionType(this.eventCase.getExecutionType());
        this.neighbourCase.setDelayAction(this.eventCase.getDelayAction());

        this.eventCase.setExecutionType(tmpType);
        this.eventCase.setDelayAction(tmpDelay);

        if ( this.target != null) {
            addRedoEntry(new Binding( this.target, "_layout"));
            // The redo entry is named moveCaseBackwards, while doRedo records moveCaseForward for
            // undo.
            addRedoEntry(new Binding( this.target, "moveCaseBackwards", null, this.eventCase));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        try {
            if ( this.target != null) {
                ElementUtils.getChangeSupport(this.target).firePropertyChange("focus_event_tab", null, target);
            }
        } catch (ExecutionException e) {
            throw passThrough(e);
        }
        List<EventCase> eventCases = this.eventCase.getCase().getCases();
        // Taken fresh on each redo, so a redo after an undo snapshots the restored order.
        this.originalCases.clear();
        this.originalCases.addAll(eventCases);
        // The case must not already be last: for C in [A,B,C] the removal leaves two elements and
        // add at index 3 throws IndexOutOfBoundsException.
        int index = eventCases.indexOf(eventCase);
        this.caseIndex = index;
        eventCases.remove(this.eventCase);
        this.caseIndex++;

        eventCases.add(this.caseIndex, this.eventCase);
        // Example: moving A from index 0 of [A,B,C] gives [B,A,C], and the case read at old index
        // 0 is B.
        this.neighbourCase = eventCases.get(index);

        // the moved case and the case now at its former position swap their timing
        EventExecutionType tmpType = this.neighbourCase.getExecutionType();
        long tmpDelay = this.neighbourCase.getDelayAction();

        this.neighbourCase.setExecutionType(this.eventCase.getExecutionType());
        this.neighbourCase.setDelayAction(this.eventCase.getDelayAction());

        this.eventCase.setExecutionType(tmpType);
        this.eventCase.setDelayAction(tmpDelay);

        if ( this.target != null) {
            addUndoEntry(new Binding( this.target, "_layout"));
            addUndoEntry(new Binding( this.target, "moveCaseForward", null, this.eventCase));
        }
        return TaskStatus.OK;
    }

    private static ExecutionException passThrough(ExecutionException e) {
        return e;
    }

}
