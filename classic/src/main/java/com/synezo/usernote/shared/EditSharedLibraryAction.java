/*
 * Menu action that wraps an EditWidgetLibraryOperation for its library in an OperationCommand.
 * Unlike the AbstractOfflineSharedWidgetsAction subclasses, it runs the command without checking
 * whether a shared library can be edited.
 */
package com.synezo.usernote.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.shared.EditWidgetLibraryOperation;

import org.eclipse.jface.action.Action;

public class EditSharedLibraryAction extends Action {

	public static String ACTION_ID = "com.synezo.evc.igu.actions.EditSharedLibraryAction";
	private UserWidgetLibrary library;

	public EditSharedLibraryAction(UserWidgetLibrary widgetLibrary) {
		this.library = widgetLibrary;
		setText(Messages2.getMessage("ShareWidgetLibraryAction.5"));
		setId(ACTION_ID);
	}

	@Override
	public void run() {
		EditWidgetLibraryOperation edit = new EditWidgetLibraryOperation(library);
		OperationCommand command = new OperationCommand(edit);
		// Executes on the shared Application.commandStack, the same stack the other library
		// actions here use.
		Application.commandStack.execute(command);
	}
}
