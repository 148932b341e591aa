/*
 * Updates the whole prototype. After the inherited operation step, runOperation checks the server
 * for revisions, rejects any built for a higher version, stops on local conflicts, asks for
 * confirmation, fetches the revision files and applies them with TeamworkUpdateApplier.
 * runOperation reports its outcome as a code: 0 for success, 1003 for nothing to update, -2 for a
 * conflict, -1000 for check, version, fetch or apply errors, -1001 for a failed apply and -1002
 * when declined. run maps the code left in resultCode after the inherited run to follow-up
 * actions, with -1 for failures. The suppressed flag makes both methods skip this, so subclasses
 * can reuse the inherited step alone.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.operations.teamwork.TeamworkCheckUpdatesOperation;
import com.synezo.evc.operations.teamwork.TeamworkFetchUpdateOperation;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.synezo.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class TeamworkAction2 extends TeamworkAction

{
	/**
	 * When true, runOperation installs the fetched updates without asking.
	 */
	protected boolean confirmed;
	private boolean mandatory;
	private ArrayList<Revision> appliedUpdates;
	private List<Pair<Revision, File>> updateFiles;
	private List<Revision> remoteUpdates;
	/**
	 * When true, the conflict check against local manager entries is skipped.
	 */
	private boolean skipLocalCheck;
	private boolean showConfirmation;
	private boolean suppressed;
	/**
	 * True only after updateSharedLibraries completes; run resets it to false at the start.
	 */
	protected boolean updateApplied;

	/**
	 * Whether the run checks the server for updates; without the check nothing is updated
	 */
	private boolean checkUpdates = true;

	public TeamworkAction2(ScenarioProjectModel project, boolean skipLocalCheck, boolean showConfirmation)
	{
		super(project);
		setText(ResourceBundle.getBundle("locale.MainWindow",
				SXDLocale.getCurrent()).getString("twUpdateAll"));
		this.confirmed = false;
		this.mandatory = false;
		this.skipLocalCheck = skipLocalCheck;
		this.showConfirmation=showConfirmation;
		this.suppressed = false;
		this.updateApplied = false;
	}

	public TeamworkAction2(ScenarioProjectModel project, boolean skipLocalCheck){
		this(project, skipLocalCheck, true);
	}

	public void setShowConfirmation(boolean showConfirmation){
		this.showConfirmation=showConfirmation;
	}
	
	public void setSuppressed(boolean suppressed){
		this.suppressed=suppressed;
	}

	public void setSkipLocalChanges(boolean skipLocalCheck){
		this.skipLocalCheck=skipLocalCheck;
	}

	public void run()
    {
		this.updateApplied = false;
        GefUtilities.prototyperLogger.info("Teamwork update");
        resultCode = 0;
        super.run();
        // Codes -1, -1000 and -1002 are left as they are, and with suppressed set no mapping is
        // done at all, so a subclass code like 1010 survives.
        if(resultCode!=-1 && resultCode!=-1002 && resultCode!=-1000 && !suppressed){
        	// 1003: there were no updates to install
        	if(resultCode==1003){
        		resultCode = 1003;
        		return;
        	}

        	// -1001 (failed apply) closes the prototype with keepOpen set and reports -1.
        	if(resultCode == -1001) {
        		ClosePrototypeAction closeAction = new ClosePrototypeAction(project);
        		closeAction.setKeepOpen(true);
        		closeAction.run();
        		resultCode = -1;
        		return;
        	}
        	
        	// -2 (local conflict) hands over to TeamworkDesyncAction with the desync message and
        	// no unit list, so it fetches the user's own blocks itself; the result is -1.
        	if(resultCode==-2) {
    			new TeamworkDesyncAction(project, Messages2.getMessage("TeamworkDisconnectAction.desynchUpdate"), null).run();
    			resultCode = -1;
        		return;
    		}
        	
        	// Any other negative becomes -1, while 0 and other positives fall through.
        	if(resultCode < 0){
        		resultCode = -1;
        		return;
        	}
        }
        // Every early return above is reachable only with suppressed already false, so suppressed
        // is always false when run returns, and callers must set it again before each run.
        suppressed=false;
    }

	/**
	 * Checks every file change of every revision and returns true as soon as one changed element
	 * UUID has an entry in the teamwork manager; one match in the last revision is enough. An
	 * empty list gives false.
	 */
	private boolean hasConflicts(List<Revision> updates) {
		for (Revision rev : updates) {
			for (FileChange fc : rev.getFileChanges()) {
				if (project.getTeamworkManager().findEntry(
						fc.getElementUUID()) != null)
					return true;
			}
		}
		return false;
	}

	private boolean askForConfirmation() {
		String message="";
		String details="";
		if(mandatory){
			message=Messages2.getMessage("TeamworkUpdate.mandatoryConfirmation");
			details="";
		}
		else{
			message=Messages2.getMessage("TeamworkUpdate.confirmation");
			details="";
		}
		String title=Messages2.getMessage("TeamworkUpdate.title");
		return askConfirmation(message, details, title);
	}

	@Override
	public String getErrorMessage() {
		return "twUpdate";
	}

	@Override
	protected void onConnectError(int resultCode) {
		showMessage(Messages2.getMessage("TeamworkUpdateError.reloadingError"), null);
	}
	public void setConfirmed(boolean confirmed)
	{
		this.confirmed = confirmed;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	/**
	 * A deleted prototype or missing permissions trigger a DisconnectAction with the matching
	 * message, run on the UI thread through syncExec; other errors go to the inherited handler.
	 */
	protected void showErrorResult(ErrorInfo result)
	{
		String aux = "";
		UsernoteError t = UsernoteError.getErrorTypeByCode(result.getCode());
		if(t != null && (t.equals(UsernoteError.ERROR_PROTOTYPE_NOT_EXISTS) ||  (t != null && t.equals(UsernoteError.ERROR_NO_PERMISSIONS)))){
			if(t.equals(UsernoteError.ERROR_PROTOTYPE_NOT_EXISTS)){
				aux = Messages2.getMessage("TeamworkDisconnectAction.prototypeDeleted3");
			}
			else{
				aux = Messages2.getMessage("TeamworkDisconnectAction.noPermissions");
			}
			if(!aux.equals("")){
            	DisconnectAction dA = new DisconnectAction(project, aux, true);
                Display.getDefault().syncExec(new DelegatingRunnable(this, dA));
            }
		}
		else{
			super.showErrorResult(result);
		}
	}

	protected ProgressRunnable createOperation()
    {
        return new SyncOperation(this);
    }

	protected int runOperation(IProgressMonitor monitor)
    {
        int res = super.runOperation(monitor);
        if(res == -1)
        	return -1;
        // With suppressed set, the inherited result is returned as is and the server is not asked
        // for updates.
        if(suppressed)
        	return res;
        remoteUpdates = new ArrayList<Revision>();
        if(checkUpdates)
        {
        	TeamworkCheckUpdatesOperation operation = new TeamworkCheckUpdatesOperation(project);
        	monitor.setTaskName(operation.getDescription());
            executeOperation(operation);
        	if(operation.getNoteId() < 0){
        		return -1000;
        	}
            if(operation.getUpdates().isEmpty() ){
            	return 1003;
            }
            
            remoteUpdates = operation.getUpdates();
            Version currentVersion = project.getVersion();
			// Any revision whose version is above the project's aborts before fetching; compareTo
			// < 0 means the project version is lower.
			for (Revision rev : remoteUpdates) {
				if (currentVersion.compareTo(rev.getJpVersion()) < 0) {
					showHigherVersionError();
					return -1000;
				}
			}
        	
            if(!skipLocalCheck){
            	if(hasConflicts(operation.getUpdates())){
            		return -2;
            	}
            }
            	
            // Let the user cancel unless the update was already confirmed
            if(!confirmed && showConfirmation){
            	if(!askForConfirmation()){
            		return -1002;
            	}
            }

            //If the user wants to get the updates, we fetch the updates. Then we try
            //to install them
            TeamworkFetchUpdateOperation operation2 = new TeamworkFetchUpdateOperation(project);
            monitor.setTaskName(operation2.getDescription());
            executeOperation(operation2);
            if(operation2.getNoteId() < 0)
            	return -1000;
            updateFiles =  operation2.getFetchedUpdates();
            return updateSharedLibraries(monitor);
        } else
        {
            return -1;
        }
    }

    /**
     * Calls runSynced, applies the fetched files into the manager's current directory, calls
     * runSynced again only if at least one revision was installed, then flushes on the UI thread.
     * An exception from the applier returns -1000 and a negative applier result returns -1001;
     * both also set resultCode to -1 and show the reloading error.
     */
    private int updateSharedLibraries(IProgressMonitor monitor)
    {
        runSynced(false, true, monitor);
        appliedUpdates = new ArrayList<Revision>();
        String updateDir = project.getTeamworkManager().getCurrentDir();
        TeamworkUpdateApplier applier = new TeamworkUpdateApplier(project, updateFiles, updateDir, false);
        try{
        	applier.run(monitor);
        }catch(Exception e){
        	GefUtilities.prototyperLogger.error("Error applying update");
        	resultCode = -1;
        	onConnectError(-1);
        	return -1000;
        }
        
        if(applier.getResultCode()<0){  
        	GefUtilities.prototyperLogger.error("Error applying update");
        	resultCode = -1;
        	onConnectError(-1);
        	return -1001;
        }
        appliedUpdates.addAll(applier.getInstalledRevisions());
        if(appliedUpdates.size() > 0)
        	runSynced(false, true, monitor);
        
        Display.getDefault().syncExec(new FlushRunnable(this));
        updateApplied = true;
        return 0;
    }

    /**
     * Null until updateSharedLibraries has run on this instance; after that it holds the revisions
     * installed by the latest apply.
     */
    public ArrayList<Revision> getAppliedUpdates()
    {
        return appliedUpdates;
    }

	static void setResult(TeamworkAction2 action, int resultCode) {
		action.resultCode = resultCode;
	}
	

	/**
	 * With false, runOperation returns -1 right after the inherited step unless suppressed is set.
	 */
	public void setCheckUpdates(boolean checkUpdates) {
		this.checkUpdates = checkUpdates;
	}

	protected void showHigherVersionError() {
		showMessage(Messages2.getMessage("TeamworkVersionError.higherPrototype"), null);
	}
}
