/*
 * Action that undoes the last command on the application's command stack, offered only while the
 * stack reports something to undo.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class UndoAction extends Action {

    public UndoAction() {

    }

    @Override
    public ActionStatus run() {
        // The text edit session is finished before undoing, so an edit still in progress is not
        // left open while the stack changes.
        TextEditSession.getInstance().finishEdit();
        Application.instance.getCommandStack().undo();
        return ActionStatus.SUCCESS;
    }

    @Override
    public boolean isAvailable() {
        return Application.instance.getCommandStack().canUndo();
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("EditMenu.Undo");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.UNDO.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
