/*
 * Progress task that imports the available projects with an ImportProjectOperation on the model
 * and, when the import returns 0, prepares the project at the selected path. getResult returns the
 * import status, or the preparation status once the import has returned 0.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.projects.ImportProjectOperation;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

class OpenProject$LongRunningOperation implements IRunnableWithProgress {                
    private final EVCProjectManagerModel model;
    private final Vector avProjects;
    private int returned;
    private String selectedPath;
    final OpenProjectAction owner;
    public OpenProject$LongRunningOperation(OpenProjectAction owner, String selectedPath,EVCProjectManagerModel model, Vector avProjects) {                
        this.owner = owner;
        this.model = model;
        this.avProjects = avProjects;
        this.selectedPath = selectedPath;
    }
    
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
        monitor.beginTask(Messages2.getMessage("OpenProject.0"), 300);
        
        // A return of 0 lets preparation run; any other code skips preparation and is kept as the
        // result.
        returned = new ImportProjectOperation(model).execute2(avProjects, true);
        
        monitor.worked(100);
        
       if( returned == 0 ) {                
            returned = OpenProjectAction.prepareProjectOf(owner, monitor, selectedPath);                
        }
        
        monitor.done();
        
        // Cancellation is checked only after all steps, and is signalled with
        // InterruptedException.
        if (monitor.isCanceled())
            throw new InterruptedException("The long running operation was cancelled");
        
     }

   	/**
   	 * @return returned
   	 */
   	public int getResult() {
   	    return returned;
   	}
}
