/*
 * Runs a teamwork project import under a progress monitor and keeps its integer result for the
 * caller to read afterwards.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.teamwork.TeamworkImportProjectOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class LongRunningOperation implements IRunnableWithProgress {
    private static final int PROGRESS_TOTAL = 10000;
    private final boolean indeterminate;
    private final EVCProjectManagerModel projectModel;
    private final Vector items;
    private int result;

    public LongRunningOperation(boolean indeterminate, String operationName, EVCProjectManagerModel projectModel, Vector items) {
        this.indeterminate = indeterminate;
        this.projectModel = projectModel;
        this.items = items;
    }

    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        // A total of -1, IProgressMonitor.UNKNOWN, makes the bar indeterminate; otherwise 10000
        // units, matching PROGRESS_TOTAL, are declared. The monitor is not passed on, so no work
        // is reported before done().
        monitor.beginTask(Messages2.getMessage("OpenProject.0"), this.indeterminate ? -1 : 10000);
        TeamworkImportProjectOperation op = new TeamworkImportProjectOperation(this.projectModel);
        this.result = op.execute2(this.items, true);
        monitor.done();
        // Cancellation is only checked after the import has finished and result is set, so
        // cancelling does not stop the import; it makes run throw InterruptedException instead of
        // returning.
        if (monitor.isCanceled()) {
            throw new InterruptedException("The long running operation was cancelled");
        }
    }

    public int getResult() {
        return this.result;
    }
}
