/*
 * Closes the application in two steps: it first runs CloseProjectAction synchronously through
 * executeNow, and exits with ExitStatus.OK only if that close reports OK.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.ApplicationLifeCycle;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.fx.core.app.ExitStatus;

/**
 * Action to close the application
 */
public class AppCloseAction extends Action {

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

	@Override
	public ActionStatus run() {
		CloseProjectAction action = new CloseProjectAction();
		// Any status other than OK leaves the application running, and the action reports CANCEL.
		if(action.executeNow().matches(ActionStatus.OK)){
			ApplicationLifeCycle.exit(ExitStatus.OK);
			return ActionStatus.OK;
		}
		return ActionStatus.CANCEL;
	}
	
	@Override
	public String getShortcutText(){
	    return ShortcutEnum.EXIT.getShortcut();
	}

}
