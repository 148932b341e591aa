/*
 * Mirrors ExpressionBuilderDialog's static command stack into its undo and redo items: on every
 * stack change, each item is enabled exactly when the stack can undo or redo. Because the stack is
 * static, all instances share it.
 */
package com.synezo.evc.gui.dialogs;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackListener;

class UndoRedoListener implements CommandStackListener {
	final ExpressionBuilderDialog owner;

	UndoRedoListener(ExpressionBuilderDialog owner) {
		this.owner = owner;
	}

	public void commandStackChanged(EventObject event) {
		if (ExpressionBuilderDialog.commandStack.canUndo()) {
			ExpressionBuilderDialog.getUndoItem(owner).setEnabled(true);
		} else {
			ExpressionBuilderDialog.getUndoItem(owner).setEnabled(false);
		}

		if (ExpressionBuilderDialog.commandStack.canRedo()) {
			ExpressionBuilderDialog.getRedoItem(owner).setEnabled(true);
		} else {
			ExpressionBuilderDialog.getRedoItem(owner).setEnabled(false);
		}
	}
}
