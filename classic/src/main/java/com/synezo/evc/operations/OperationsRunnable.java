package com.synezo.evc.operations;

import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable with progress that executes a list of operations.
 */
@SuppressWarnings("unchecked")
public class OperationsRunnable implements IRunnableWithProgress {
	
    /**
     * Not assigned anywhere in this class, so getProgress returns 0.
     */
    private int progress;
    private List<Operation> operations = new ArrayList<Operation>();
    
    /**
     * Constructor.
     * 
     * @param copy Not used.
     * @param ops The operations to execute
     */
    public OperationsRunnable(boolean copy, List<Operation> ops) {

    	// The operations are copied into this runnable's own list, so later changes to the
    	// caller's list do not affect the run.
    	operations.addAll(ops);
    }
    
    /**
     * Executes the operations, showing each description as the task name.
     * 
     * @param progress The progress monitor top let us know how things are going.
     */
    public void run(IProgressMonitor progress) 
        throws InvocationTargetException, InterruptedException {

    	/* Iterate through the operations executing them */
		for (Operation operation : operations) {
			
			if (progress.isCanceled()) {
				progress.done();
				throw new InterruptedException("The operation was cancelled");
			}
			progress.setTaskName(operation.getDescription());
	    	// Each operation gets an empty parameter list. Cancellation is checked before each
	    	// operation, so a cancel stops the remaining operations.
	    	operation.execute2(new ArrayList(), true);
		}
               
        /* Inform the progress monitor that the operations were finished */
        progress.done();
        
        if (progress.isCanceled()) {
            throw new InterruptedException("The operation was cancelled");
        }
    }
    
    /**
     * @return Returns the progress.
     */
    public int getProgress() {
        return this.progress;
    }
}
