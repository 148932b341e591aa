/*
 * Deletes a widget library. run executes the removal operation at once, removes the library from
 * the application's library manager, fires "remove_widget_library" on both the library and the
 * manager, and then drops the library's commands from the command stack. undo only asks the user
 * to confirm through a delete-warning dialog. After an OK status, filterStatus broadcasts the
 * deleted library's id.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pdialog.pdeletemessagedialog.DeleteMessageDialog;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.Collections;

import javafx.application.Platform;

public class DeleteWidgetLibraryAction extends LibraryAction {
	
	public static String ID = "com.synezo.evc.igu.actions.DeleteWidgetLibraryAction";
	/**
	 * Set on each run and executed there at once; no other method in this class reads it.
	 */
	private RemoveWidgetLibraryOperationAction deleteOperation;
	
	/**
	 * Constructor
	 * 
	 * @param libraryItem
	 */
	public DeleteWidgetLibraryAction(final ModelElement libraryItem) {
		super(libraryItem);
		setID(ID);
		
	}

	/**
	 * Shows the warning dialog and maps its result: 0 gives OK, and any other integer gives
	 * CANCEL.
	 */
	@Override
	public ActionStatus undo() {
		// Check warning
		if ((Integer) DeleteMessageDialog.create(Messages.getMessage("TeamworkDeletePrototype.warning"),
				Messages.getMessage("DeleteWidgetLibraryAction.2")).showAndWait().get() != 0) {
			return ActionStatus.CANCEL;
		}
		return ActionStatus.OK;
	}

	@Override
	public ActionStatus run() {

		// Fill parameters
		deleteOperation = new RemoveWidgetLibraryOperationAction(getLibrary());
		// Reload and property firing are both turned off, so the events fired on the library and
		// the manager below are the ones listeners receive.
		deleteOperation.setReloadEnabled(false);
		deleteOperation.getParams().put(ParameterKeyType.W_FIRE_PROPS.name(), false);
		deleteOperation.executeNow();
		
		// Runs after the operation has finished, so the library leaves the manager only once its
		// removal has been executed.
		Application.instance.getLibraryManager().removeLibrary(getLibrary());
		getLibrary().firePropertyChange("remove_widget_library", getTarget(), null);
		Application.instance.getLibraryManager().firePropertyChange("remove_widget_library", getTarget(), null);
		// Last step, so the command stack keeps no commands for the removed library.
		Application.instance.getCommandStack().removeLibraryCommands(getLibrary());
		
		return ActionStatus.OK;
	}

	@Override
	public String getMenuLabel() {
		return Messages.getMessage("DeleteWidgetLibraryAction.0");
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.REMOVE_WIDGET_LIBRARY;
	}
	
	@Override
	public ActionStatus filterStatus(ActionStatus status) {
		super.filterStatus(status);
		if(status.isOK()) {
			// Posted to the JavaFX thread with Platform.runLater, so the message is sent after
			// this call returns, and only for an OK status.
			Platform.runLater(() -> MessagingStore.getInstance().send(InstanceMessages.DELETE_LOCAL_WIDGET_LIBRARY, Collections.singletonMap("libraryID", getTarget().getId())));
		}
		return status;
	}
}
