/*
 * Commits each modified custom widget library from the application's library manager, one after
 * another, as the signed-in teamwork account. A modified library gets the account id as its
 * creator when neither creator nor updater is set, and is then committed with
 * CommitSharedLibraryOperation.executeNow. The first failure that carries an error stops the loop
 * and becomes an ERROR status with that error's message. hasChanges records whether any library
 * was modified, so getNotification can report NO_CHANGES.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.Messages;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class CommitAllSharedLibrariesAction extends LibraryOperation {
	
	/**
	 * True once any library with modified content is found during execute, even if its commit
	 * later fails; reset to false at the start of each run.
	 */
	private boolean hasChanges;
	private Long modificationTime;
	
	private LibraryFileConstants widgetModel;
	
	public CommitAllSharedLibrariesAction() {
        super(null);
    }

	@Override
	public ActionStatus validate() {
		if (!isEnabled())
           	return ActionStatus.DISABLED;
		return ActionStatus.OK;
	}

	@Override
	public ActionStatus execute() {
		modificationTime = TeamworkManager.getInstance().getAccount().getId();
		
		widgetModel = Application.instance.getLibraryManager();
		
		hasChanges = false;
		
		for (CustomWidgetLibrary library : widgetModel.getLibraries()) {
			if (!library.getContent().isModified())
				continue;
			hasChanges = true;
			// Libraries with neither value set get the value read from teamwork
			if (library.getContent().getUpdatedBy() == null && library.getContent().getCreatedBy() == null)
				library.getContent().setCreatedBy(modificationTime);
			CommitSharedLibraryOperation op = new CommitSharedLibraryOperation(library);
			ActionStatus status = op.executeNow();
			// If it fails with an error, the rest of libraries are not going to be committed
        	if (!status.isFailed())
				continue;
        	// A failed commit without an error object is passed over, and the remaining libraries
        	// are still committed.
        	if (op.getError() != null) {
        			error = op.getError();
					return new ActionStatus(ActionStatus.ERROR.getCode(), error.getMessage());
			}
		}
		return ActionStatus.OK;
	}

	@Override
	public String getMenuLabel() {
		return Messages.translate("WidgetsMenu.CommitAllShared");
	}
	
	@Override
	public boolean isEnabled() {
		return UserSession.getInstance().isSignedIn();
	}
	
	public boolean getHasChanges() {
		return hasChanges;
	}
	
	@Override
	public JPNotification getNotification() {
		if (!hasChanges)
			return NotificationList.createNotification(NotificationList.Notifications.NO_CHANGES);
		return super.getNotification();
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.COMMIT_SHARED_LIBRARY;
	}

}
