/*
 * Walks the manager's filtered user widget libraries and commits each one whose shared info is
 * flagged as changed, by running a CommitSharedLibraryOperation on it. The loop stops at the first
 * commit that reports a non-zero note id together with an ErrorInfo, and returns -2 with that
 * note. Afterwards, getChanged tells whether any library needed committing.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Commits every changed shared user widgets library into the remote repository.
 *
 */
public class CommitAllSharedLibrariesOperation extends AbstractSharedWidgetsOperation {
	
	// The application widgets manager
	private ApplicationWidgetsManager widgetsManager;
	// User widget libraries changed flag
	private boolean changed;
	// The actual project Id
	private Long projectId;
	
	public CommitAllSharedLibrariesOperation (EVCProjectModel modelObject, Long projectId) {
		// No model is passed and the library field is not set here. isNoteEnabled is overridden,
		// so the base check on the library is not reached.
		super(null);
		this.projectId = projectId; 
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		result = 0;
		
		if (!isNoteEnabled())
			return 2;
		
		this.widgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
		
		// Reset on each run, so getChanged reflects only the last call.
		this.changed = false;
		
		List<UserWidgetLibrary> widgetLibraryList = widgetsManager.getFilteredUserWidgetLibraries();
		for (UserWidgetLibrary widgetLibrary : widgetLibraryList) {
			if (widgetLibrary.getSharedInfo().isChanged()) {
				changed = true;
				
				// Libraries bound to neither a user nor a project take the current project id
				if (widgetLibrary.getSharedInfo().getName() == null && widgetLibrary.getSharedInfo().getProjectId() == null) {
					widgetLibrary.getSharedInfo().setProjectId(projectId);
				}
				
				CommitSharedLibraryOperation commitSharedLibraryOperation = new CommitSharedLibraryOperation(widgetLibrary);
				// An empty parameter list is enough, because the commit's doOperation reads no
				// parameters.
				commitSharedLibraryOperation.execute2(new ArrayList(), false);
				// A failed commit that carries no note does not stop the loop, and the result
				// stays 0.
				if (commitSharedLibraryOperation.getNoteId() != 0 && commitSharedLibraryOperation.getUsernote() != null) {
					note = commitSharedLibraryOperation.getUsernote();
					result = -2;
					break;
				}
			}
		}
		
		return result;
		
	}

	public String getDescription() {
		return Messages2.getMessage("UsernoteTransferDialog.commitAllLibraries");
	}

	public String getName() {
		return "commitAllSharedLibraries";//$NON-NLS-1$
	}
	
	public String getTitle() {
		return "commitAllSharedLibraries"; //$NON-NLS-1$ 
	}
	
	public boolean getChanged() {
		return this.changed;
	}
	
	public int getType() {
		return 15;
	}
	
	public boolean isNoteEnabled() {
		// Ties the whole batch to the remembered session rather than to any one library's
		// editability.
		return UsernoteSession.getInstance().isRemembered();
	}
	
}
