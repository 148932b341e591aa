/*
 * Changes the execution type of an event case and its delayAction as an undoable operation on the
 * owning site model. Timed cases take their delay from the DELAY parameter during doExecute, which
 * also saves the old type and delay before delegating to doRedo. doUndo puts both back.
 * createParameters exports the current delay under DELAY only while the case is TIMED.
 */
package com.synezo.evc.operations.gui.events;

import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.events.EventOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ModelChangeEvent;
import com.synezo.prototyper.api.ui.event.EventExecutionType;
import com.synezo.utils.status.TaskStatus;

public class ChangeCaseExecutionTypeOperation extends EventOperation {

    private EventCase eventCase;
    private EventExecutionType executionType;
    private EventExecutionType oldExecutionType;
    private long waitTime;
    private long oldWaitTime;
    
    public ChangeCaseExecutionTypeOperation(EventCase caze, EventExecutionType eventExecutionType) {
        // Events are fired on the site model found through the case's owner, carrying the event
        // case as new value.
        super(caze.getCase().getOwner().getSiteModel());
        this.eventCase = caze;
        this.executionType = eventExecutionType;
    }

    @Override
    public TaskStatus doExecute() {
        
        // If the type is timed, we need to save the waitTime (for subsequent
        // undo an redo
        if (executionType.getName().equals(EventExecutionType.TIMED.getName())) {
            // Read only for TIMED; other types leave waitTime at 0.
            waitTime = parameters.getTypedValue(Integer.class, ParameterKeyType.DELAY.name());
        }
        
        // Save undo info
        oldWaitTime = eventCase.getDelayAction();
        oldExecutionType = eventCase.getExecutionType();
        
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() {

        // Undo 
        eventCase.setExecutionType(oldExecutionType);
        eventCase.setDelayAction(oldWaitTime);
        fireUndoChange(new ModelChangeEvent(element, "p_case_executionType", null, eventCase));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() {

        // Redo
        eventCase.setExecutionType(executionType);
        // Compared by name. SERIAL and PARALLEL always store 0, and any other type stores
        // waitTime, e.g. 250 after a TIMED execute with DELAY 250.
        if (executionType.getName().equals(EventExecutionType.PARALLEL.getName())
                || executionType.getName().equals(EventExecutionType.SERIAL.getName())) {
            // No waitTime for serial or parallel
            eventCase.setDelayAction(0);
        } else {
            // Set the saved waitTime, if none, it will be 0
            eventCase.setDelayAction(waitTime);
        }
        fireChange(new ModelChangeEvent(element, "p_case_executionType", null, eventCase));

        return TaskStatus.OK;
    }

    @Override
    public OperationParameters createParameters() {
        OperationParameters opA = super.createParameters();
        
        if (eventCase.getExecutionType().getName().equals(EventExecutionType.TIMED.getName())) {
            // Cast to int so the value matches the Integer that doExecute expects under DELAY.
            opA.putValue(ParameterKeyType.DELAY.name(), (int) eventCase.getDelayAction());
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
