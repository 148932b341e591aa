/*
 * Stand-in for the GMF runtime's AbstractTransactionalCommand: a command on an editing domain's models that
 * records the changes doExecuteWithResult makes in the domain's resource set, undoes them by applying the record
 * in reverse and redoes them the same way.
 */
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.ecore.change.util.ChangeRecorder;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.AbstractCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public abstract class AbstractTransactionalCommand extends AbstractCommand {

	private final TransactionalEditingDomain editingDomain;

	private ChangeDescription changes;

	private final List affectedFiles;

	public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, List affectedFiles) {
		super(label);
		this.editingDomain = domain;
		this.affectedFiles = affectedFiles == null ? new ArrayList() : affectedFiles;
	}

	/** The files given to the command as the ones it changes. */
	public List getAffectedFiles() {
		return affectedFiles;
	}

	/** The workspace files that hold the object; diagrams here are kept outside any workspace, so there are none. */
	public static List getWorkspaceFiles(EObject eObject) {
		return new ArrayList();
	}

	public TransactionalEditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doExecute(monitor, info);
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doUndo(monitor, info);
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return doRedo(monitor, info);
	}

	protected IStatus doExecute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		ChangeRecorder recorder = editingDomain == null ? null : new ChangeRecorder(editingDomain.getResourceSet());
		CommandResult result;
		try {
			result = doExecuteWithResult(monitor, info);
		} finally {
			if (recorder != null) {
				changes = recorder.endRecording();
				recorder.dispose();
			}
		}
		setResult(result);
		return result == null ? Status.OK_STATUS : result.getStatus();
	}

	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (changes != null) {
			changes.applyAndReverse();
		}
		return Status.OK_STATUS;
	}

	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (changes != null) {
			changes.applyAndReverse();
		}
		return Status.OK_STATUS;
	}

	@Override
	public boolean canUndo() {
		return changes != null;
	}

	@Override
	public boolean canRedo() {
		return changes != null;
	}
}
