/*
 * Removes the widget library given at construction by wrapping a remove operation in an operation
 * command and executing it on the shared command stack. Unlike the delete action, it asks for no
 * confirmation and sends no notifications itself.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.operations.widgets.RemoveWidgetLibraryOperation;

import org.eclipse.jface.action.Action;

public class RemoveWidgetLibraryAction extends Action {

	public static String REMOVE_WIDGET_LIBRARY_ACTION_ID = "com.synezo.evc.igu.actions.RemoveWidgetLibraryAction";
	private WidgetLibrary widgetLibrary;

	public RemoveWidgetLibraryAction(WidgetLibrary widgetLibrary) {
		this.widgetLibrary = widgetLibrary;
		setText(Messages2.getMessage("RemoveWidgetLibraryAction.0"));
		setId(REMOVE_WIDGET_LIBRARY_ACTION_ID);
	}

	@Override
	public void run() {
		// Built per run, so each invocation is a separate command on the stack.
		RemoveWidgetLibraryOperation op = new RemoveWidgetLibraryOperation(widgetLibrary);
		OperationCommand command = new OperationCommand(op);

		Application.commandStack.execute(command);
	}
}
