/*
 * Creates a new widget group in the user widget library given at construction by executing a
 * create-group operation on the shared command stack.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.CreateWidgetsGroupOperation;

import org.eclipse.jface.action.Action;

public class NewWidgetGroupAction extends Action {

	public static String NEW_WIDGET_GROUP_ACTION_ID = "com.synezo.evc.igu.actions.NewWidgetGroupAction";
	private UserWidgetLibrary widgetLibrary;

	public NewWidgetGroupAction(UserWidgetLibrary widgetLibrary) {
		this.widgetLibrary = widgetLibrary;
		setText(Messages2.getMessage("NewMyWidgetLibraryAction.0"));
		setId(NEW_WIDGET_GROUP_ACTION_ID);
	}

	@Override
	public void run() {
		// A new operation and command are built on each run, so every click runs its own command.
		CreateWidgetsGroupOperation op = new CreateWidgetsGroupOperation(widgetLibrary);
		OperationCommand command = new OperationCommand(op);
		Application.commandStack.execute(command);
	}
}
