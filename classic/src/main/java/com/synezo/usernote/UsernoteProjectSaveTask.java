/*
 * A progress runnable that calls replacePrototype on its UsernoteReplaceAction with that action's
 * project and the given name. It stores the returned value back on the same action through
 * setTargetFile.
 */
package com.synezo.usernote;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

import com.synezo.evc.Messages2;

class UsernoteProjectSaveTask implements IRunnableWithProgress {

	final UsernoteReplaceAction owner;

	private final String prototypeName;

	UsernoteProjectSaveTask(UsernoteReplaceAction owner,
			String prototypeName) {
		this.owner = owner;
		this.prototypeName = prototypeName;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		// A total of -1 is IProgressMonitor.UNKNOWN, so progress shows as indeterminate.
		monitor.beginTask(
				Messages2.getMessage("UsernoteSavingPrototype.title"), -1);//$NON-NLS-1$
		owner.setTargetFile(owner.replacePrototype(owner
				.getProjectOf(), prototypeName));
	}

}
