/*
 * Runs an update check inside a progress dialog: run() wraps the stored items in an
 * UpdateCheckRunnable that is given this task, parents a StyledProgressDialog on the active
 * workbench window's shell, and hands the runnable to the dialog. Any exception is logged and
 * reported as fatal rather than rethrown.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;

import java.util.List;

import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * Runs the update check task inside a progress dialog.
 * </p>
 *
 */
class RunWithProgressTask
    implements Runnable {
    
    RunWithProgressTask( final UpdateSearchAction owner, final List parameters ) {
        
        this.owner = owner;
        
        this.items = parameters;
    }
    
    // overrides
    public void run() {
        
        final UpdateCheckRunnable task = 
            new UpdateCheckRunnable( this, this.items );
        
        // Requires an active workbench window when run() is called, since the dialog is parented
        // on that window's shell.
        final StyledProgressDialog dialog = new StyledProgressDialog( 
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() );
        
        // Any exception thrown by the dialog's run, including one coming out of the task, ends
        // here, so run() itself returns normally.
        try {
            
            dialog.run( true, true, task );
            
        }
        catch( Exception exc ) {
            
            // log and report the failure
            GefResources.LOGGER.error( 
                    this, exc );
            
            ErrorReporter.reportFatalError( exc );
           
            
        }
        
        
    }
    
    UpdateSearchAction getOwner() {
        return this.owner;
    }
    
    /** Items passed to the update check task */
    private final List items;
    
    final UpdateSearchAction owner;
    
}
