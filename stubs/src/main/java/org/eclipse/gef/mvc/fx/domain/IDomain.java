/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.domain.IDomain, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.domain;

import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.common.adapt.IAdaptable;
import org.eclipse.gef.common.dispose.IDisposable;
import org.eclipse.gef.mvc.fx.gestures.IGesture;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Holds the viewers and gestures of an editor (as adapters) and executes its operations on the
 * operation history.
 */
public interface IDomain extends IAdaptable, IActivatable, IDisposable {

  Map<AdapterKey<? extends IViewer>, IViewer> getViewers();

  void execute(ITransactionalOperation operation, IProgressMonitor monitor) throws ExecutionException;

  /**
   * Marks the start of an interaction of the gesture; operations executed until the last open
   * interaction is closed form one undoable step.
   */
  void openExecutionTransaction(IGesture gesture);

  void closeExecutionTransaction(IGesture gesture);
}
