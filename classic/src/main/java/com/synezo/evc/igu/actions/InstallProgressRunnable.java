/*
 * Runs inside a progress dialog and executes each pending install operation held by the owning
 * UpdateSearchAction. It then saves the local site and marks a restart as needed. An aborted
 * install is ignored. Any other CoreException hands control to a SearchUpdatesRunnable on the UI
 * thread. Any other exception is logged, clears the restart flag and is reported through
 * ErrorReportRunnable.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.model.InstallAbortedException;
import org.eclipse.update.operations.IInstallFeatureOperation;

class InstallProgressRunnable implements IRunnableWithProgress
{
	InstallProgressRunnable( InstallRunnable action )
	{
		this.owner = action;
	}
	/* (non-Javadoc)
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void run( IProgressMonitor monitor )
    	throws InvocationTargetException, InterruptedException
    {
		// InstallAbortedException extends CoreException, so it must be caught before the
		// CoreException handler or it would trigger the follow-up search.
		try
		{
			ILocalSite site = SiteManager.getLocalSite();
			//If not everything went well, execute will throw an exception
			for ( IInstallFeatureOperation operation :
						InstallRunnable.getOwner(owner).operations )
			{
				// The first operation that throws skips the remaining operations and the site
				// save.
				operation.execute(monitor, null);
			}
				try
				{
					// The restart flag is set only after the save succeeds. A failed save clears
					// it and is reported as fatal.
					site.save();
					UpdateSearchAction.setRestartNeeded(InstallRunnable.getOwner(owner), true);
				}
				catch ( CoreException e1 )
				{
					UpdateSearchAction.setRestartNeeded(InstallRunnable.getOwner(owner), false);
					GefResources.LOGGER.error(this,e1);
					ErrorReporter.reportFatalError(e1);
				}
		}
		catch (InstallAbortedException e1)
		{
		}
		catch (CoreException e2)
		{
			// syncExec moves the UI work onto the display thread and blocks this worker until it
			// finishes.
			Display.getDefault().syncExec(new SearchUpdatesRunnable(this));
		}
		catch ( Exception e3 )
		{
			GefResources.LOGGER.error(this, e3);
			UpdateSearchAction.setRestartNeeded(InstallRunnable.getOwner(owner), false);
			Display.getDefault().syncExec(new ErrorReportRunnable(this,e3));
		}
	}

	final InstallRunnable owner;
}
