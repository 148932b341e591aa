/*
 * Keeps the owner's undo and redo items in step with the shared application command stack after
 * every change to that stack.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.Application;

import java.util.EventObject;

import org.eclipse.gef.commands.CommandStackListener;

class UndoRedoStateListener2 implements CommandStackListener {

    final EventsDialog2 owner;

    UndoRedoStateListener2(EventsDialog2 owner) {
        this.owner = owner;
    }

    public void commandStackChanged(EventObject event) {
        // The counter is raised before the checks, so undo is offered only when the stack can undo
        // and the counter, after this increment, is above zero. Redo depends on the stack alone.
        owner.index++;
        if (Application.commandStack.canUndo() && owner.index > 0) {
            EventsDialog2.getUndoItem(owner).setEnabled(true);
        }
        else {
            EventsDialog2.getUndoItem(owner).setEnabled(false);
        }
        if (Application.commandStack.canRedo()) {
            EventsDialog2.getRedoItem(owner).setEnabled(true);
        }
        else {
            EventsDialog2.getRedoItem(owner).setEnabled(false);
        }
    }

}
