package com.synezo.evc.igu.dialogs;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackListener;

/**
* Inner <tt>UndoRedoStateListener</tt> of the dialog of the Expression builder.
* Controls activation or deactivation of both buttons undo and redo.
*
*/
class UndoRedoStateListener implements CommandStackListener {

    final private ExpressionBuilderDialog owner;

    UndoRedoStateListener(ExpressionBuilderDialog owner) {
        this.owner = owner;
    }

    /**
     * Manages the activation or deactivation of the buttons undo and redo
     * depending, if they have or not, actions to undo or to do again.
     */
    public void commandStackChanged(EventObject arg0) {
        // Both items follow the single static command stack shared by the dialog class. Each item
        // is enabled exactly when that stack can undo or redo, and disabled otherwise.
        if (ExpressionBuilderDialog.commandStack.canUndo())
            ExpressionBuilderDialog.getUndoItemOf(owner).setEnabled(true);
        else
            ExpressionBuilderDialog.getUndoItemOf(owner).setEnabled(false);

        if (ExpressionBuilderDialog.commandStack.canRedo())
            ExpressionBuilderDialog.getRedoItemOf(owner).setEnabled(true);
        else
            ExpressionBuilderDialog.getRedoItemOf(owner).setEnabled(false);
    }
}
