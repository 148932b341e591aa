/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.domain.HistoricizingDomain, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.domain;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import com.google.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.common.adapt.AbstractAdaptable;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.mvc.fx.gestures.IGesture;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A domain that executes operations on an operation history under its undo context, so they can
 * be undone; the operations of one interaction form one step. Activation activates its adapters
 * (viewers), then its gestures; deactivation goes the other way.
 */
public class HistoricizingDomain extends AbstractAdaptable implements IDomain {

  private final BooleanProperty activeProperty = new SimpleBooleanProperty(false);
  private final Set<IGesture> openTransactions = new LinkedHashSet<>();
  private IOperationHistory operationHistory;
  private IUndoContext undoContext;
  private List<IUndoableOperation> transaction;

  @Inject
  public void setOperationHistory(IOperationHistory operationHistory) {
    this.operationHistory = operationHistory;
  }

  @Inject
  public void setUndoContext(IUndoContext undoContext) {
    this.undoContext = undoContext;
  }

  @Override
  public Map<AdapterKey<? extends IViewer>, IViewer> getViewers() {
    return getAdapters(IViewer.class);
  }

  @Override
  public <T> void setAdapter(T adapter, String role) {
    AdaptableScopes.enter(this);
    super.setAdapter(adapter, role);
  }

  /**
   * Executes the operation on the history; while an interaction is open, executes it at once and
   * keeps it for the interaction's undoable step.
   */
  @Override
  public void execute(ITransactionalOperation operation, IProgressMonitor monitor) throws ExecutionException {
    if (operation == null || operation.isNoOp()) {
      return;
    }
    if (transaction != null) {
      operation.execute(monitor, null);
      transaction.add(operation);
      return;
    }
    if (undoContext != null) {
      operation.addContext(undoContext);
    }
    operationHistory.execute(operation, monitor, null);
  }

  @Override
  public void openExecutionTransaction(IGesture gesture) {
    if (openTransactions.isEmpty()) {
      transaction = new ArrayList<>();
    }
    openTransactions.add(gesture);
  }

  /**
   * When the last open interaction closes, adds the operations executed during the interactions
   * to the history as one step.
   */
  @Override
  public void closeExecutionTransaction(IGesture gesture) {
    if (!openTransactions.remove(gesture) || !openTransactions.isEmpty()) {
      return;
    }
    List<IUndoableOperation> executed = transaction;
    transaction = null;
    if (!executed.isEmpty()) {
      TransactionOperation step = new TransactionOperation(executed);
      if (undoContext != null) {
        step.addContext(undoContext);
      }
      operationHistory.add(step);
    }
  }

  /**
   * Operations already executed, undone in reverse order and redone in order.
   */
  private static final class TransactionOperation extends AbstractOperation {

    private final List<IUndoableOperation> operations;

    TransactionOperation(List<IUndoableOperation> operations) {
      super(operations.get(operations.size() - 1).getLabel());
      this.operations = operations;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      return redo(monitor, info);
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      for (IUndoableOperation operation : operations) {
        operation.redo(monitor, info);
      }
      return Status.OK_STATUS;
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
      for (int i = operations.size() - 1; i >= 0; i--) {
        operations.get(i).undo(monitor, info);
      }
      return Status.OK_STATUS;
    }
  }

  @Override
  public void activate() {
    if (!isActive()) {
      activeProperty.set(true);
      adaptableSupport.activateAdapters();
      for (IGesture gesture : getAdapters(IGesture.class).values()) {
        gesture.activate();
      }
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
      for (IGesture gesture : getAdapters(IGesture.class).values()) {
        gesture.deactivate();
      }
      adaptableSupport.deactivateAdapters();
      activeProperty.set(false);
    }
  }

  @Override
  public boolean isActive() {
    return activeProperty.get();
  }

  @Override
  public ReadOnlyBooleanProperty activeProperty() {
    return activeProperty;
  }

  @Override
  public void dispose() {
    deactivate();
    adaptableSupport.dispose();
  }
}
