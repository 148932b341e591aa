/*
 * Checks whether the shared-library list holds a newer revision of the target custom widget
 * library. validate fails with ERROR for any other target; otherwise it runs the list task under a
 * connecting progress message and returns that task's status. execute then scans the inherited
 * sharedLibraries for an entry with the same id. updateAvailable is set only when that entry's
 * revision is strictly higher than the local one.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * This is a validation/check action
 */
public class EditSharedLibraryVersionCheckAction extends LibraryOperation {
	
	private boolean updateAvailable;
	
	public EditSharedLibraryVersionCheckAction(ModelElement item) {
    	super(item);
    }

	@Override
    public ActionStatus validate() {
		// The inherited validation runs, but its status is discarded; the result comes from the
		// checks below.
		super.validate();
        ActionStatus status;
        if (!isEnabled()) {
            return ActionStatus.DISABLED;
        }
        
        // Only a CustomWidgetLibrary can be compared against the shared list, so other targets fail
        // before any connection is attempted.
        if (getTarget() instanceof CustomWidgetLibrary == false ) {
            return ActionStatus.ERROR;
        }
        status = executeWithProgress(createListTask(),
        		Messages.getMessage("UsernoteGeneral.connecting"));
        return status;
    }

    @Override
    public ActionStatus execute() {
    	CustomWidgetLibrary library = (CustomWidgetLibrary)getTarget();
    	int currentVersion = library.getContent().getRevision();
    	updateAvailable = false;
    	// Example: a local revision of 3 with a remote match at 4 gives true, and a match at 3
    	// gives false; no matching id leaves it false.
    	for (CustomWidgetLibrary remoteLibrary : sharedLibraries) {
    		if (!remoteLibrary.getId().equals(library.getId()))
    			continue;
    		// Only a higher remote version counts as an available update
    		if (remoteLibrary.getContent().getRevision() > currentVersion)
    			updateAvailable = true;
    		break;
    	}
    	
        return ActionStatus.OK;
    }

    public String getActionName() {
        return "editSharedLibrary";
    }
    
    public boolean getUpdateAvailable() {
    	return updateAvailable;
    }

    @Override
    public boolean isEnabled() {
    	return true;
    }

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
