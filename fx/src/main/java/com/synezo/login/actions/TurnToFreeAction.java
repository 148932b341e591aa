/*
 * Asks the server, through UserNoteManager, to turn the given account into a free account while a
 * progress display titled "Checking account" is shown. It then closes the application's license
 * manager when the request did not fail.
 */
package com.synezo.login.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

/**
 * Contacts the server to turn the account into a free account.
 */
public class TurnToFreeAction extends ParameterizedAction {

	private UsernoteAccount account;

	public TurnToFreeAction(UsernoteAccount account) {
		this.account = account;
	}

	@Override
	public ActionStatus run() {
    	String title = "Checking account";

    	ActionStatus status = executeWithProgress(buildTurnToFreeCheck(), title);

		// An error status is returned as is and leaves the license manager open; any non-error
		// result ends with OK.
		if (status.isError()) {
			return status;
		}
		Application.instance.getLicenseManager().close();

		return ActionStatus.OK;
	}

	@Override
	public OperationParameters getParams() {
		// Each call returns a new, empty parameter set.
		return new OperationParameters();
	}

	/**
	 * @return a StatusTask that asks the server to turn the account into a free one.
	 */
	private StatusTask buildTurnToFreeCheck() {
	    return () -> UserNoteManager.getInstance().turnToFree(account);
	}

	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.USERNOTE_OP;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.TURN_TO_FREE;
	}

}
