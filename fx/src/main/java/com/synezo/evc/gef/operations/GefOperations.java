package com.synezo.evc.gef.operations;

import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.utils.status.TaskStatus;

import java.util.Collections;
import java.util.List;

/**
 * Runs the viewers' operations on the host program's command stack. The host supplies one
 * through GefContext.initialize; the viewers reach it through GefContext.getOperations.
 */
public abstract class GefOperations {

    /**
     * Runs the operations as one command; with share the command merges into the previous one.
     */
    public abstract TaskStatus executeOperations(List<Operation> operations, boolean share);

    public abstract TaskStatus executeAll(List<Operation> operations);

    /**
     * Runs the operations as one command and selects the given elements once it has run.
     */
    public abstract TaskStatus executeAllAndSelect(List<Operation> operations, List<CanvasElement> elementsToSelect);

    public abstract TaskStatus execute(Operation operation);

    /**
     * Runs the operation outside the undo history.
     */
    public abstract TaskStatus executeDirectly(Operation operation);

    public abstract TaskStatus clearOperationsOfType(@SuppressWarnings("rawtypes") Class type);

    public TaskStatus execute(List<Operation> operations) {
        return executeAll(operations);
    }

    public TaskStatus perform(Operation operation) {
        return executeDirectly(operation);
    }

    public TaskStatus executeAll(List<Operation> operations, boolean share) {
        return executeOperations(operations, share);
    }

    /**
     * Runs the operation merged into the command run before it.
     */
    public TaskStatus executeFollowUp(Operation operation) {
        return executeOperations(Collections.singletonList(operation), true);
    }
}
