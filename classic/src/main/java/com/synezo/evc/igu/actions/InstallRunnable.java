/*
 * Opens a StyledProgressDialog on the active workbench window's shell and runs an
 * InstallProgressRunnable inside it. If the dialog run fails, the error is logged, the owner's
 * restart flag is cleared and the error is reported as fatal.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

class InstallRunnable implements Runnable
{
	InstallRunnable( UpdateSearchAction action )
	{
		this.owner = action;
	}
	/* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
		IRunnableWithProgress aux2 = new InstallProgressRunnable(this);
		StyledProgressDialog dialog =
			new StyledProgressDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try
		{
			dialog.run(true, true, aux2);
		}
		catch (Exception e)
		{
			GefResources.LOGGER.error(this, e);
			UpdateSearchAction.setRestartNeeded(owner, false);
			ErrorReporter.reportFatalError(e);
		}
	}
	
	/**
	 * Static accessor used by InstallProgressRunnable to reach the UpdateSearchAction that owns
	 * the pending operations and the restart flag.
	 */
	static UpdateSearchAction getOwner( InstallRunnable installRunnable )
	{
		return installRunnable.owner;
	}
	
	final UpdateSearchAction owner;
}
