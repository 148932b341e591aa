/*
 * Redoes the last undone command on the application command stack, and is available only while
 * that stack can redo.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class RedoAction extends Action {

	@Override
	public ActionStatus run(){
	    // Any open text edit session is finished first, so the redo does not run while an edit is
	    // still open.
	    TextEditSession.getInstance().finishEdit();
		Application.instance.getCommandStack().redo();
		return ActionStatus.OK;
	}
	
	@Override
	public boolean isAvailable(){
	    return Application.instance.getCommandStack().canRedo();
	}
	
	@Override
	public String getMenuLabel(){
		return Messages.getMessage("EditMenu.Redo");
	}
	
	@Override
    public String getShortcutText() {
        return ShortcutEnum.REDO.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
