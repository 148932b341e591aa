/*
 * Stand-in for the GMF runtime's AbstractTransactionalCommand: runs doExecuteWithResult in a write transaction
 * of its editing domain and keeps the transaction's change description, which undo and redo apply in reverse
 * (each in a transaction of its own).
 */
package org.eclipse.gmf.runtime.emf.commands.core.command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.change.ChangeDescription;
import org.eclipse.emf.transaction.RollbackException;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransaction;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.AbstractCommand;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;

public abstract class AbstractTransactionalCommand extends AbstractCommand {

	private static final String PLUGIN_ID = "org.eclipse.gmf.runtime.emf.commands.core";

	private final TransactionalEditingDomain editingDomain;

	private ChangeDescription changes;

	public AbstractTransactionalCommand(TransactionalEditingDomain domain, String label, List affectedFiles) {
		super(label);
		this.editingDomain = domain;
	}

	/** The workspace files that hold the view; diagrams here are kept outside any workspace, so there are none. */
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
		InternalTransaction transaction = start(null);
		CommandResult result;
		try {
			result = doExecuteWithResult(monitor, info);
		} catch (RuntimeException e) {
			if (transaction != null) {
				transaction.rollback();
			}
			throw e;
		}
		IStatus status = commit(transaction);
		if (transaction != null) {
			changes = transaction.getChangeDescription();
		}
		setResult(result);
		if (!status.isOK()) {
			return status;
		}
		return result == null ? Status.OK_STATUS : result.getStatus();
	}

	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return reverse();
	}

	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return reverse();
	}

	private IStatus reverse() throws ExecutionException {
		if (changes == null) {
			return Status.OK_STATUS;
		}
		Map<Object, Object> options = new HashMap<Object, Object>();
		options.put(Transaction.OPTION_IS_UNDO_REDO_TRANSACTION, Boolean.TRUE);
		options.put(Transaction.OPTION_NO_UNDO, Boolean.TRUE);
		options.put(Transaction.OPTION_NO_TRIGGERS, Boolean.TRUE);
		InternalTransaction transaction = start(options);
		changes.applyAndReverse();
		return commit(transaction);
	}

	private InternalTransaction start(Map<Object, Object> options) throws ExecutionException {
		if (!(editingDomain instanceof InternalTransactionalEditingDomain)) {
			return null;
		}
		try {
			return ((InternalTransactionalEditingDomain) editingDomain).startTransaction(false, options);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ExecutionException("interrupted while waiting for a transaction", e);
		}
	}

	private static IStatus commit(InternalTransaction transaction) {
		if (transaction == null) {
			return Status.OK_STATUS;
		}
		try {
			transaction.commit();
			return Status.OK_STATUS;
		} catch (RollbackException e) {
			return new Status(IStatus.ERROR, PLUGIN_ID, e.getLocalizedMessage(), e);
		}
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
