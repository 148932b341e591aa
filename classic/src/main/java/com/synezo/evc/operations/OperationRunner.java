/*
 * Runs a list of operations one after another as a JFace progress runnable, showing each
 * operation's description as the monitor's task name before executing it.
 */
package com.synezo.evc.operations;

import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class OperationRunner implements IRunnableWithProgress {

    private int status;
    /**
     * A private copy of the caller's list, so later changes to that list do not change which
     * operations run.
     */
    private List<Operation> operations = new ArrayList<Operation>();

    public OperationRunner(boolean export, List<Operation> operations) {
        this.operations.addAll(operations);
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

        for (Operation operation : operations) {
            monitor.setTaskName(operation.getDescription());

            // Each call gets a new empty list; an exception here ends the loop, so later
            // operations are skipped.
            operation.execute2(new ArrayList<>(), false);
        }

        monitor.done();

        // Cancellation is checked only after every operation has run.
        if (monitor.isCanceled()) {

            throw new InterruptedException("The operation was cancelled");

        }

    }

    public int getStatus() {

        return status;

    }
}
