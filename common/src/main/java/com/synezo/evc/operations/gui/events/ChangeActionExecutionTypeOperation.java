/*
 * Changes the execution type of a single event action, and its delay with it, as an undoable
 * operation on the site model that owns the action. doExecute reads the delay from the DELAY
 * parameter when the new type is TIMED, saves the action's old type and delay, and then runs
 * doRedo. doUndo restores both saved values. createParameters writes the current delay back under
 * DELAY for a timed action.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.utils.status.TaskStatus;

public class ChangeActionExecutionTypeOperation extends EventOperation {

    private EventAction action;
    private EventExecutionType executionType;
    private EventExecutionType oldExecutionType;
    private long waitTime;
    private long oldWaitTime;

    
    public ChangeActionExecutionTypeOperation(EventAction action, EventExecutionType eventExecutionType) {
        // The operation's element is the site model reached through the action's block, event
        // case, case and owner. Change events are fired on that model with the action as new
        // value.
        super(action.getBlock().getEventCase().getCase().getOwner().getSiteModel());
        this.action = action;
        this.executionType = eventExecutionType;
    }

    @Override
    public TaskStatus doExecute() {
        
        // If the type is timed, we need to save the waitTime (for subsequent
        // undo an redo
        if (executionType.getName().equals(EventExecutionType.TIMED.getName())) {
            // The Integer parameter is widened into the long field; for any other type waitTime
            // keeps its default of 0.
            waitTime = parameters.getTypedValue(Integer.class, ParameterKeyType.DELAY.name());
        }

        // Save undo info
        oldWaitTime = action.getDelay();
        oldExecutionType = action.getExecutionType();
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {
        
        // Undo 
        action.setExecutionType(oldExecutionType);
        action.setDelay(oldWaitTime);
        fireUndoChange(new ModelChangeEvent(element, "p_action_executionType",
                null, action));
        
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {
        
        // Redo
        action.setExecutionType(executionType);
        // Types are compared by name. Example: TIMED with a DELAY of 500 sets the delay to 500,
        // while SERIAL or PARALLEL force 0 whatever was read.
        if (executionType.getName().equals(EventExecutionType.PARALLEL.getName())
                || executionType.getName().equals(EventExecutionType.SERIAL.getName())) {
            // No waitTime for serial or parallel
            action.setDelay(0);
        } else {
            // Set the saved waitTime, if none, it will be 0
            action.setDelay(waitTime);
        }
        fireChange(new ModelChangeEvent(element, "p_action_executionType",
                null, action));
        
        return TaskStatus.OK;
    }

    @Override
    public OperationParameters createParameters() {
        OperationParameters opA = super.createParameters();
        
        if (action.getExecutionType().getName().equals(EventExecutionType.TIMED.getName())) {
            // The delay is unboxed and narrowed to int, the same type doExecute reads back from
            // DELAY.
            opA.putValue(ParameterKeyType.DELAY.name(), (int) (long) action.getDelay());
        }
        
        return opA;
    }

    public EventExecutionType getExecutionType() {
        return executionType;
    }

    @Override
    public String getOperationDescription() {
        return null;
    }
}
