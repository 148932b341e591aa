/*
 * Runs the queued feature installs for an InstallUpdatesDialog under a progress monitor, saves the
 * local site configuration and records OK or ERROR on the dialog. Whatever the outcome, the
 * finally block posts one follow-up to the UI thread: UpdateButtonsRunnable when the result is OK,
 * HideProgressRunnable otherwise.
 */
package com.synezo.evc.igu.dialogs.updates;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.operations.IInstallFeatureOperation;

import com.synezo.evc.igu.actions.DialogResult;

class InstallOperationsRunnable implements IRunnableWithProgress {
	
	final InstallUpdatesDialog owner;
	
	InstallOperationsRunnable(InstallUpdatesDialog creator) { this.owner = creator; }

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		
		try {
			ILocalSite localSite = SiteManager.getLocalSite();

			// Operations run in list order and share one monitor; the first one that throws skips
			// the rest, the pause and the save.
			for(IInstallFeatureOperation installOperation : InstallUpdatesDialog.getOperations(owner)){
				installOperation.execute(monitor, null);
			}
			Thread.sleep(2000);
			try{
				localSite.save();
			// OK is recorded only after the save succeeds.
			InstallUpdatesDialog.setResult(owner, DialogResult.OK);
			} catch (CoreException e) {
				InstallUpdatesDialog.setResult(owner, DialogResult.ERROR);
			}
			
		} catch (Exception ce) {
			// Any exception, including an interruption of the pause, becomes ERROR rather than
			// propagating out of run.
			InstallUpdatesDialog.setResult(owner, DialogResult.ERROR);
		}  finally {
			// The follow-ups touch widgets, so they go through asyncExec, because this code may
			// run off the UI thread.
			if (InstallUpdatesDialog.getResult(owner) == DialogResult.OK){
				Display.getDefault().asyncExec(new UpdateButtonsRunnable(this));
			} else{
				Display.getDefault().asyncExec(new HideProgressRunnable(this));
			}
		} 
	}	
}
