/*
 * Stand-in for the GEF 5 type org.eclipse.gef.mvc.fx.operations.ITransactionalOperation, with the members this project calls.
 */
package org.eclipse.gef.mvc.fx.operations;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * An undoable operation that can tell whether executing it would change nothing.
 */
public interface ITransactionalOperation extends IUndoableOperation {

  boolean isNoOp();
}
