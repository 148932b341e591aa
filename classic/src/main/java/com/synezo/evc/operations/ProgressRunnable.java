package com.synezo.evc.operations;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable with progress that finishes the monitor and fails if it was cancelled.
 */
public class ProgressRunnable implements IRunnableWithProgress {
	
    /**
     * Only kept for getProgress and setProgress. run never reads it.
     */
    private int progress;

    /**
     * Marks the monitor as done.
     * 
     * @param progress The progress monitor top let us know how things are going.
     */
    public void run(IProgressMonitor progress) 
        throws InvocationTargetException, InterruptedException {

        /* Inform the progress monitor that the operations were finished */
        progress.done();
        
        // Cancellation is checked only after done(), so the monitor is always finished before the
        // InterruptedException is thrown.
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
    
    /**
     * @param progress The progress to set.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
