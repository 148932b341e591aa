/*
 * Checks that every widget library the current project lists is loaded in the application. run
 * collects the names of entries whose id the library manager cannot resolve and returns WARNING if
 * there are any, OK otherwise. getFeedback builds an error-dialog, warning-notification message
 * whose action opens a WidgetLibraryListAction over those collected names.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class MissingLibrariesAction extends Action {
	/**
	 * Filled by run and read by getFeedback, so run must come first for the list to be populated.
	 */
	List<String> missingLibraries = new ArrayList<>();

	@Override
	public ActionStatus run() {
		// The project's libraries that the application does not hold
		for (LibraryEntry entry : EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager().getLibraries()) {
			// Matching is by id, but the name is what gets recorded for display.
			if (Application.instance.getLibraryManager().getLibrary(entry.getId()) == null) {
				missingLibraries.add(entry.getName());
			}
		}
		// True when at least one library is missing, which selects WARNING.
		boolean available = missingLibraries.size() > 0;

		if (!available) {
			return ActionStatus.OK;
		} else {
			return ActionStatus.WARNING;
		}
	}

	@Override
	public MessageConfig getFeedback(ActionStatus status) {
		MessageConfig messageConfig = new MessageConfig(Messages.getMessage("Notifications.missingLibraries"),
				new WidgetLibraryListAction(missingLibraries), Messages.getMessage("Notifications.viewLibraries"));
		messageConfig.setDialogType(MessageDialogType.ERROR);
		messageConfig.setNotificationType(JPNotification.NotificationType.WARNING);

		return messageConfig;
	}

	@Override
	public MetricActionNames getMetricName() {
		// Returns no metric name for this check.
		return null;
	}
}
