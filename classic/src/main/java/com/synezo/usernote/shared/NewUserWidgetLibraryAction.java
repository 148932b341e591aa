/*
 * Menu action that creates a new user widget library by running a NewUserWidgetLibraryOperation as
 * a command on the application command stack.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.widgets.NewUserWidgetLibraryOperation;
import com.synezo.usernote.UsernoteSession;

import org.eclipse.jface.action.Action;

public class NewUserWidgetLibraryAction extends Action {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.NewUserWidgetLibraryAction";

	public NewUserWidgetLibraryAction() {
		super(null);
		setText(Messages2.getMessage("NewUserWidgetLibraryAction.0"));
		setId(ACTION_ID);
	}

	@Override
	public void run() {
		NewUserWidgetLibraryOperation newLibOp = new NewUserWidgetLibraryOperation();
		OperationCommand command = new OperationCommand(newLibOp);
		Application.commandStack.execute(command);
	}

	/**
	 * Reports the session's remembered state. run does not check it, so the operation runs
	 * whatever this returns.
	 */
	public boolean isConnected() {
		return UsernoteSession.getInstance().isRemembered();
	}
}
