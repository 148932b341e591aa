/*
 * Stand-in for the GMF runtime's DiagramCommandStack: a GEF command stack that runs commands as GMF commands on
 * the workbench operation history under its own undo context, so that history listeners see them, and undoes
 * and redoes them there.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IOperationHistoryListener;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.commands.operations.ObjectUndoContext;
import org.eclipse.core.commands.operations.OperationHistoryEvent;
import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.common.core.util.Log;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.internal.DiagramUIPlugin;

public class DiagramCommandStack extends CommandStack {

	private final IDiagramEditDomain editDomain;

	private IUndoContext undoContext = new ObjectUndoContext(this);

	private IUndoableOperation savedOperation;

	private IOperationHistory operationHistory = OperationHistoryFactory.getOperationHistory();

	private final IOperationHistoryListener historyListener = new IOperationHistoryListener() {
		public void historyNotification(OperationHistoryEvent event) {
			if (event.getOperation() != null && event.getOperation().hasContext(undoContext)) {
				notifyListeners();
			}
		}
	};

	public DiagramCommandStack(IDiagramEditDomain editDomain) {
		this.editDomain = editDomain;
		getOperationHistory().addOperationHistoryListener(historyListener);
	}

	public IDiagramEditDomain getDiagramEditDomain() {
		return editDomain;
	}

	public IUndoContext getUndoContext() {
		return undoContext;
	}

	public void setUndoContext(IUndoContext undoContext) {
		this.undoContext = undoContext;
	}

	protected IOperationHistory getOperationHistory() {
		return operationHistory;
	}

	public void setOperationHistory(IOperationHistory history) {
		IOperationHistory next = history != null ? history : OperationHistoryFactory.getOperationHistory();
		operationHistory.removeOperationHistoryListener(historyListener);
		operationHistory = next;
		operationHistory.addOperationHistoryListener(historyListener);
	}

	@Override
	public void execute(Command command) {
		if (command == null || !command.canExecute()) {
			return;
		}
		// as GMF's getICommand: a proxied command goes to the history in its simplest form (reduce)
		execute(command instanceof ICommandProxy ? ((ICommandProxy) command).getICommand().reduce() : new CommandProxy(command),
				null);
	}

	protected void execute(ICommand command, IProgressMonitor monitor) {
		try {
			command.addContext(getUndoContext());
			getOperationHistory().execute(command, monitor != null ? monitor : new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			Log.error(DiagramUIPlugin.getInstance(), IStatus.ERROR, "execute", e);
		}
	}

	@Override
	public boolean canUndo() {
		return getOperationHistory().canUndo(undoContext);
	}

	@Override
	public boolean canRedo() {
		return getOperationHistory().canRedo(undoContext);
	}

	@Override
	public void undo() {
		try {
			getOperationHistory().undo(undoContext, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			Log.error(DiagramUIPlugin.getInstance(), IStatus.ERROR, "undo", e);
		}
	}

	@Override
	public void redo() {
		try {
			getOperationHistory().redo(undoContext, new NullProgressMonitor(), null);
		} catch (ExecutionException e) {
			Log.error(DiagramUIPlugin.getInstance(), IStatus.ERROR, "redo", e);
		}
	}

	@Override
	public void flush() {
		getOperationHistory().dispose(undoContext, true, true, false);
		savedOperation = null;
		super.flush();
	}

	@Override
	public void markSaveLocation() {
		savedOperation = getOperationHistory().getUndoOperation(undoContext);
		super.markSaveLocation();
	}

	@Override
	public boolean isDirty() {
		return getOperationHistory().getUndoOperation(undoContext) != savedOperation;
	}

	@Override
	public void dispose() {
		getOperationHistory().removeOperationHistoryListener(historyListener);
		flush();
		super.dispose();
	}
}
