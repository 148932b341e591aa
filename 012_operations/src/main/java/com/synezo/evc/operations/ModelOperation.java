package com.synezo.evc.operations;

import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * Base class for undoable operations on one model element, run with keyed parameters. Each of
 * execute, undo and redo tells the views about the changes it made through the change events it
 * fires.
 */
public abstract class ModelOperation<T> extends AbstractOperation {

    protected T element;
    protected OperationParameters parameters = new OperationParameters();

    public ModelOperation(T element) {
        super("");
        this.element = element;
    }

    public T getElement() {
        return element;
    }

    public abstract String getOperationDescription();

    public OperationParameters getParameters() {
        return parameters;
    }

    public void setParameters(OperationParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * A copy of the parameters the operation holds, to run it again with the same values.
     */
    public OperationParameters createParameters() {
        OperationParameters params = new OperationParameters();
        params.putAll(parameters);
        return params;
    }

    public abstract TaskStatus doExecute() throws ExecutionException;

    public abstract TaskStatus doUndo() throws ExecutionException;

    public abstract TaskStatus doRedo() throws ExecutionException;

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return doExecute();
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return doUndo();
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return doRedo();
    }

    /**
     * Fires a change made by execute or redo to the listeners of its source.
     */
    protected void fireChange(ModelChangeEvent event) {
        if (event.getSource() instanceof IPropertyChangeFirer) {
            ((IPropertyChangeFirer) event.getSource()).firePropertyChange(event.getPropertyName(),
                    event.getOldValue(), event.getNewValue());
        }
    }

    /**
     * Fires a change made by undo to the listeners of its source.
     */
    protected void fireUndoChange(ModelChangeEvent event) {
        fireChange(event);
    }
}
