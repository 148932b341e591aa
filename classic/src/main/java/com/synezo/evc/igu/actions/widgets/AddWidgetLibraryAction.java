/*
 * Adds the widget library given at construction to the application. It wraps an add-library
 * operation in an operation command and executes it on the application's shared command stack, so
 * each library needs its own action instance.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.widgets.AddWidgetLibraryOperation;

import org.eclipse.jface.action.Action;

public class AddWidgetLibraryAction extends Action {

	public static String ADD_WIDGET_LIBRARY_ACTION_ID = "com.synezo.evc.igu.actions.AddWidgetLibraryAction";
	private WidgetLibrary widgetLibrary;


	public AddWidgetLibraryAction(WidgetLibrary widgetLibrary) {
		this.widgetLibrary = widgetLibrary;
		setText(Messages2.getMessage("AddWidgetLibraryAction.0"));
		setId(ADD_WIDGET_LIBRARY_ACTION_ID);
	}

	@Override
	public void run() {
		// A fresh operation is built on every run, so repeated runs each push a separate command.
		AddWidgetLibraryOperation op = new AddWidgetLibraryOperation(widgetLibrary);
		OperationCommand command = new OperationCommand(op);

		Application.commandStack.execute(command);

	}
}
