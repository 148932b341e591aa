/*
 * Deletes a user widget library once the user confirms it in a warning dialog. run first asks
 * through confirmDelete. Only for a library that is not shared does it then execute a delete
 * operation on the shared command stack and call notifyRemoved, so listeners hear of the removal
 * after the model has changed.
 */
package com.synezo.evc.igu.actions.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.operations.widgets.AbstractUserWidgetsOperation;
import com.synezo.evc.operations.widgets.DeleteWidgetLibraryOperation;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;

public class DeleteWidgetLibraryAction extends Action {

	UserWidgetLibrary widgetLibrary;
	public static String DELETE_WIDGET_LIBRARY_ACTION_ID = "com.synezo.evc.igu.actions.DeleteWidgetLibraryAction";

	public DeleteWidgetLibraryAction(UserWidgetLibrary widgetLibrary) {
		setText(Messages2.getMessage("DeleteWidgetLibraryAction.0"));
		setId(DELETE_WIDGET_LIBRARY_ACTION_ID);
		this.widgetLibrary = widgetLibrary;
	}

	@Override
	public void run() {
		if (!confirmDelete()) {
			return;
		}
		// A shared library passes confirmation, but nothing is deleted or notified for it.
		if (!widgetLibrary.isShared()) {
			AbstractUserWidgetsOperation delLibOp = createOperation();
			OperationCommand command = new OperationCommand(delLibOp);
			Application.commandStack.execute(command);
			notifyRemoved();
		}
	}

	private AbstractUserWidgetsOperation createOperation() {
		return new DeleteWidgetLibraryOperation(widgetLibrary);
	}

	protected boolean confirmDelete() {
		String message = Messages2.getMessage("DeleteWidgetLibraryAction.2");
		// The localized pattern receives the library name as argument 0.
		message = new MessageFormat(message).format(new Object[]{widgetLibrary.getName()});
		// Button index 0 is "Ok"; any other result, including closing the dialog, yields false and
		// cancels the delete.
		int res = new MessageDialog2(Application.getShell(), Messages2.getMessage("DeleteWidgetLibraryAction.1"), DialogType.WARNING, message, new String[]{"Ok", "Cancel"}, 0, 0).openDialog();
		if (res == 0) {
			return true;
		}
		return false;
	}

	protected void notifyRemoved() {
		// Both events carry the removed library as the old value and null as the new value, sent
		// first to the current project and then to the widgets manager.
		EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().firePropertyChange("remove_widget_library", widgetLibrary, null);
		ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().firePropertyChange("p_widget_library_delete", widgetLibrary, null);

	}
}
