/*
 * Cuts by running the copy and then deleting the same selection through a BaseOperationAction. The
 * delete's status is returned, and the copy's is ignored.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.utils.status.ActionStatus;

public class CutAction extends CopyAction implements IconBearing {

	@Override
	public ActionStatus run() {
		super.run();

		BaseOperationAction delete = new BaseOperationAction();
		delete.setItems(selection);

		return delete.executeNow();
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("EditMenu.Cut");
	}

	@Override
	public String getShortcutText() {
		return ShortcutEnum.CUT.getShortcut();
	}
}
