/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.domain.HistoricizingDomain, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.domain;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import com.google.inject.Inject;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IOperationHistory;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.common.adapt.AbstractAdaptable;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.inject.AdaptableScopes;
import org.eclipse.gef.mvc.fx.gestures.IGesture;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * A domain that executes operations on an operation history under its undo context, so they can
 * be undone. Activation activates its adapters (viewers and gestures).
 */
public class HistoricizingDomain extends AbstractAdaptable implements IDomain {

  private final BooleanProperty activeProperty = new SimpleBooleanProperty(false);
  private final Set<IGesture> openTransactions = new LinkedHashSet<>();
  private IOperationHistory operationHistory;
  private IUndoContext undoContext;

  @Inject
  public void setOperationHistory(IOperationHistory operationHistory) {
    this.operationHistory = operationHistory;
  }

  @Inject
  public void setUndoContext(IUndoContext undoContext) {
    this.undoContext = undoContext;
  }

  @Override
  public IOperationHistory getOperationHistory() {
    return operationHistory;
  }

  @Override
  public IUndoContext getUndoContext() {
    return undoContext;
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

  @Override
  public void execute(ITransactionalOperation operation, IProgressMonitor monitor) throws ExecutionException {
    if (operation == null || operation.isNoOp()) {
      return;
    }
    if (undoContext != null) {
      operation.addContext(undoContext);
    }
    operationHistory.execute(operation, monitor, null);
  }

  @Override
  public void openExecutionTransaction(IGesture gesture) {
    openTransactions.add(gesture);
  }

  @Override
  public void closeExecutionTransaction(IGesture gesture) {
    openTransactions.remove(gesture);
  }

  @Override
  public boolean isExecutionTransactionOpen(IGesture gesture) {
    return openTransactions.contains(gesture);
  }

  @Override
  public void activate() {
    if (!isActive()) {
      activeProperty.set(true);
      adaptableSupport.activateAdapters();
    }
  }

  @Override
  public void deactivate() {
    if (isActive()) {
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
