/*
 * Swaps two expression items within an expression tree, with undo and redo. The item is the
 * operation's target and the destination comes from the TARGET setting; clones of both are taken
 * once in doExecute and reused on every redo and undo. Items under one parent are swapped in
 * place. Items under different parents are each replaced by the other's clone, and the item's old
 * parent is kept in composite for undo. Each step records "_refresh" bindings on the affected
 * parents.
 */
package com.synezo.evc.operations.expressions.builder;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ExpressionMoveOperation extends ExpressionOperation {

	private AbstractExpressionItem item;
	private AbstractExpressionItem itemSibling;
	private AbstractExpressionItem destination;
	private AbstractExpressionItem destinationSibling;
	private AbstractFunction composite;

	public ExpressionMoveOperation(AbstractExpressionItem target) {
		super(target);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		destination = settings.getTyped(AbstractExpressionItem.class, ParameterKeyType.TARGET.name());
		// The clones are the objects inserted across parents, so undo can find and replace exactly
		// these instances.
		destinationSibling = destination.getClone();
		item = (AbstractExpressionItem) target;
		itemSibling = item.getClone();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		undoSwap();
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		redoSwap();
		return TaskStatus.OK;
	}

	private void redoSwap() {
		// If the destination has no parent, redo changes nothing and records nothing.
		if (destination.getParent() != null) {
			if (destination.getParent().equals(item.getParent())) {
				moveItem(destination, item);
				addUndoEntry(new Binding(destination.getParent(), "_refresh"));
			} else {
				// composite is set only on the cross-parent path, and undoSwap uses a null
				// composite to detect that the same-parent swap was done.
				composite = item.getParent();
				destination.getParent().replaceItem(destination, itemSibling);
				composite.replaceItem(item, destinationSibling);

				if (item.getParent() != null) {
					addUndoEntry(new Binding(itemSibling.getParent(), "_refresh"));
					addUndoEntry(new Binding(destinationSibling.getParent(), "_refresh"));
				}
			}
		}
	}

	private void undoSwap() {
		// The clone check lets undo proceed even when the cross-parent replacement detached the
		// destination itself.
		if ((destination.getParent() != null) || (destinationSibling.getParent() != null)) {
			if (composite == null) {
				moveItem(item, destination);
				addRedoEntry(new Binding(destination.getParent(), "_refresh"));
			} else {
				destination.getParent().replaceItem(itemSibling, destination);
				composite.replaceItem(destinationSibling, item);

				if (item.getParent() != null) {
					addRedoEntry(new Binding(item.getParent(), "_refresh"));
					addRedoEntry(new Binding(destination.getParent(), "_refresh"));
				}
			}
		}
	}

	/**
	 * Swaps it1 and it2 within it1's parent and records a refresh of it2's parent on both the undo
	 * and the redo side.
	 */
	private void moveItem(AbstractExpressionItem it1, AbstractExpressionItem it2) {
		it1.getParent().swapItems(it1, it2);

		addUndoEntry(new Binding(it2.getParent(), "_refresh"));
		addRedoEntry(new Binding(it2.getParent(), "_refresh"));
	}
}
