/*
 * Signs out by running the Usernote sign-out action synchronously, then restarts the application
 * unless that action failed or was canceled.
 */
package com.synezo.login.licenses;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.fx.core.app.ExitStatus;

/**
 * Action to log out of the account and restart the application.
 */
public class SignOutAction extends Action{

	public static String ID = "com.synezo.evc.igu.actions.licenses.SignOutAction";
	
	@Override
	public ActionStatus run() {



		IStatus status = new com.synezo.usernote.actions.SignOutAction().executeNow();
		// A negative status code counts as failure and leaves the application running.
		if(status.getCode()<0){
			return ActionStatus.FAILED;
		}
		
		// A canceled sign-out is reported as SUCCESS without any restart.
		if(status.getCode()== ActionStatus.CANCELED.getCode()){
			return ActionStatus.SUCCESS;
		}
		
		// Reached only when sign-out went through.
		Application.instance.stop(ExitStatus.RESTART);
		return ActionStatus.SUCCESS;

	}
	
	/** {@inheritDoc} */
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("SignOutAction.name");
	}

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
