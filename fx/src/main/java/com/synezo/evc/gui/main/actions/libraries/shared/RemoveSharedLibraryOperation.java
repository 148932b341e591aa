/*
 * Either unshares a library or deletes it, depending on deleteMode. execute() checks isEnabled and
 * asks for confirmation through a question dialog when unsharing or the delete dialog when
 * deleting; only YES returns OK. performOperation(), when unsharing a library that is not
 * local-only, first runs UpdateSharedLibraryOperation and reloads the library so the local copy is
 * current. It then deletes the server copy if a shared id exists. Deletion removes the library
 * from the manager. Unsharing clears the shared flag, deletes the "base" folder and saves empty
 * metadata. Any failing step returns before the later ones run.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.LibraryMetadata;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.evc.utils.DialogResult;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.pdeletemessagedialog.DeleteMessageDialog;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.text.MessageFormat;
import java.util.Optional;

public class RemoveSharedLibraryOperation extends LibraryOperation
{
    public static final String ID = "com.synezo.evc.gui.main.actions.libraries.shared.RemoveSharedLibraryOperation";

    /**
     * false means unshare, true means delete; it also selects the dialog, the menu label and the
     * confirmation message.
     */
    private boolean deleteMode = false;	//Set by default to 'Unshare' operation
	

	public RemoveSharedLibraryOperation(ModelElement modelItem, boolean deleteMode )
	{
        super(modelItem);
        this.deleteMode = deleteMode;
        setID(ID);
	}
	
	@Override
	public ActionStatus execute()
	{
		super.execute();

		// A disabled operation fails before any dialog is shown.
		if (!isEnabled())
			return ActionStatus.FAILED;

		ActionStatus result;

		Optional<Integer> res;
		// When the session is on site, the description key gets an ".onsite" suffix.
		if (!this.deleteMode) {
            // unshare
            res = askUser(MessageDialogType.QUESTION, Messages.getMessage("UnshareWidgetLibraryAction.1"),
                    Messages.getMessage("UnshareWidgetLibraryAction.2" + (LoginSession.isOnSite() ? ".onsite" : "")));
        }
        else
        {
        	//Deleting is confirmed through the delete dialog
        	res = DeleteMessageDialog.create(Messages.getMessage("DeleteWidgetLibraryAction.1"), Messages.getMessage("DeleteWidgetLibraryAction.2")).showAndWait();
        }
		
		// Any answer other than YES, such as closing the dialog, gives CANCEL.
		if (res.get().equals(DialogResult.YES)) {
			result = ActionStatus.OK;
		} else {
			result = ActionStatus.CANCEL;
		}

		return result;
	}

	
    @Override
    public ActionStatus performOperation() {
   		CustomWidgetLibrary lib = getLibrary();
   		
   		// Delete mode and local-only libraries skip the pre-unshare update.
   		if (!deleteMode && !lib.isLocalOnly())
   		{
   			//Update the local copy first
   			ActionStatus updateStatus = new RemoveLibraryTask(lib).runRemoval();
			if (!updateStatus.isOK()) {
				return updateStatus;
			}
			try {
				// The reload makes the in-memory library match the files the update wrote; if it
				// fails, ERROR is returned before the server is touched.
				LibraryLoader.reloadLibrary(lib);
			} catch (Exception e) {
				return ActionStatus.ERROR;
			}

   		}
    
   		// A library with no shared id skips the server call; a failed server call returns before
   		// any local change.
   		if (lib.getContent().getSharedId() != null)
   		{
			ActionStatus result = executeWithProgress(this.createRemoveTask(lib), Messages.getMessage("DeleteWidgetLibraryAction.deleting"));  
			if (!result.isOK()) {
				return result;
			}
		}
   		
   		if (this.deleteMode) {
			// The removal event is fired on both the library and the manager.
			Application.instance.getLibraryManager().removeLibrary(lib);
			getLibrary().firePropertyChange("remove_widget_library", getLibrary(), null);
			Application.instance.getLibraryManager().firePropertyChange("remove_widget_library", getLibrary(), null);
		}
		else {
			lib.setShared(false);
			try {
				// Replacing the content with a new LibraryMetadata drops the shared id, owner and
				// revision, and saveInfo persists that empty metadata.
				FileUtils.deepDeleteDir(lib.getStorage().getDirectory() + File.separator + "base");
				lib.setContent(new LibraryMetadata());

				WidgetLibraryPersistence.saveInfo(lib);
			} catch (Exception e) {
				// The shared flag has already been cleared when this error is returned.
				ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
				return ActionStatus.IO_ERROR;
			}
			Application.instance.getLibraryManager().firePropertyChange("p_widget_library_modify", null, getLibrary());
		}
		
		
		return ActionStatus.OK;
	}
	
    protected StatusTask createRemoveTask(final CustomWidgetLibrary library) {
		return new StatusTask() {
			
			@Override
			public ActionStatus call() {
		    	// A null status from deleteLibrary means success; any other status is passed back
		    	// as it is.
		    	UsernoteStatus res = UserNoteManager.getInstance().deleteLibrary(library);
		    	
		    	if (res == null) {
					return ActionStatus.OK;
				}
		    	else
		    		return res;
			}
		};
	}

	@Override public String getMenuLabel() {
		if (this.deleteMode){
			return Messages.getMessage("DeleteWidgetLibraryAction.0");
		}
		else {
			return Messages.getMessage("ShareWidgetLibraryAction.1");
		}
	}

	
	
	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
	    CustomWidgetLibrary library = getLibrary();
	    UsernoteAccount userNote = TeamworkManager.getInstance().getAccount();
	    
	    // Enabled when the superclass allows it and either the user's email equals the library's
	    // owner email, or the team account id matches the library's account id and that account
	    // matches the logged-in user.
	    boolean isTeamOwner = userNote.getId().equals(library.getContent().getAccountId());
	    boolean isShareOrDeleateOwner = userNote.matchesUser(UserSession.getInstance().getUser());
	    boolean isTeamUser = UserSession.getInstance().getUser().getEmail().equals(library.getContent().getOwnerEmail());

		return enabled && ((isShareOrDeleateOwner && isTeamOwner) || isTeamUser) ? true : false;
	}
	
	public String getConfirmationMessage(){
		String raw = "";
		if (this.deleteMode)
			raw = Messages.getMessage("UsernoteTransferDialog.deleteLibrary"); //Delete message
		else
			raw = Messages.getMessage("UsernoteTransferDialog.unshareLibrary"); //Unshare message
		
		// The library name is filled into the message pattern as argument 0.
		return new MessageFormat(raw).format(new Object[]{getLibrary().getName()});
	}
	
	/**
	 * Wraps an update run: call() and runRemoval() do the same work, and performOperation calls
	 * runRemoval directly so the update runs on the current thread.
	 */
	private class RemoveLibraryTask implements StatusTask{

		private CustomWidgetLibrary lib;
		
		public RemoveLibraryTask(CustomWidgetLibrary lib){
			this.lib = lib;
		}
		
		public ActionStatus runRemoval(){
			UpdateSharedLibraryOperation operation = new UpdateSharedLibraryOperation(lib);
			// Runs immediately and skips the version check, so the update is not blocked by a
			// revision comparison.
			operation.setRunDirectly(true);
            operation.setSkipVersionCheck(true);
			return operation.executeNow();	
		}
				
		@Override
		public ActionStatus call() {
			return runRemoval();	
		}
	}
	
    @Override
	public MetricActionNames getMetricName() {
	    return MetricActionNames.REMOVE_SHARED_LIBRARY;
    }
}
