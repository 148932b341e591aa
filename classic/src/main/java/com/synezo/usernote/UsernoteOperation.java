package com.synezo.usernote;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;

import com.synezo.evc.operations.ProgressRunnable;

class UsernoteOperation extends ProgressRunnable
{
	UsernoteOperation (final UsernoteAction owner)
	{

		super ();
		this.owner = owner;
	}




	@Override
	public void run (final IProgressMonitor pm) throws InvocationTargetException, InterruptedException
	{

		this.setProgress (this.owner.runOperation (pm));
		// The progress value is also copied to the owner's resultCode, where the owner reads the
		// operation's result.
		this.owner.resultCode = this.getProgress ();
	}

	final UsernoteAction owner;
}
