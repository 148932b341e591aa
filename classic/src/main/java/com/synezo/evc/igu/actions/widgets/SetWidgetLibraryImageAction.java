/*
 * Sets the image of a user widget library. Both the library and the image path are fixed when the
 * action is built, and run passes them to an image-setting operation executed on the shared
 * command stack.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.SetWidgetLibraryImageOperation;

import org.eclipse.jface.action.Action;

public class SetWidgetLibraryImageAction extends Action {

	public static String SET_WIDGET_LIBRARY_IMAGE_ACTION_ID = "com.synezo.evc.igu.actions.SetWidgetLibraryImageAction";
	private UserWidgetLibrary widgetLibrary;
	/**
	 * Stored as given; the action does not check the path before the operation receives it.
	 */
	private String imagePath;

	public SetWidgetLibraryImageAction(UserWidgetLibrary widgetLibrary, String imagePath) {
		this.widgetLibrary = widgetLibrary;
		this.imagePath = imagePath;
		setText(Messages2.getMessage("SetWidgetLibraryImageAction.0"));
		setId(SET_WIDGET_LIBRARY_IMAGE_ACTION_ID);
	}

	@Override
	public void run() {
		SetWidgetLibraryImageOperation op = new SetWidgetLibraryImageOperation(widgetLibrary, imagePath);
		OperationCommand command = new OperationCommand(op);

		Application.commandStack.execute(command);
	}
}
