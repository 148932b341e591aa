/*
 * Progress runnable that runs updateSharedLibraries of its ImportUsernoteCommentsAction with the
 * monitor, keeps the result as its progress and copies it into the owner's resultCode.
 */
package com.synezo.usernote;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

class ShareOperation extends ProgressRunnable
{
	ShareOperation (final ImportUsernoteCommentsAction owner)
	{

		super ();
		this.owner = owner;
	}




	@Override
	public void run (final IProgressMonitor pm) throws InvocationTargetException, InterruptedException
	{

		this.setProgress (this.owner.updateSharedLibraries (pm));
		this.owner.resultCode = this.getProgress ();
	}

	final ImportUsernoteCommentsAction owner;
}
