/*
 * Uploads a local widget library to the shared library service. execute() first reloads the
 * library from disk unless it is detached, serializes its widgets, runs the base class's list task
 * and then checks the sharedLibraries list for a copy with the same id; a newer remote revision
 * cancels the commit. performOperation() zips the library files, uploads them, and copies the
 * server's revision, shared id, account id and upload date into the local metadata before
 * rewriting info.xml and refreshing the "base" snapshot. execute() must run first, because it sets
 * localCopy, which decides the owner fields and the notification.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.actions.libraries.SaveWidgetsContentAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommitSharedLibraryOperation extends LibraryOperation  {

	public static final String ID = "com.synezo.evc.gui.main.actions.libraries.shared.CommitSharedLibraryOperation";

    /**
     * Set by the upload task only when the server reports success; performOperation reads its
     * revision, shared id, account id and upload date, so it is null until an upload succeeds.
     */
    CustomWidgetLibrary library; //Library returned by the upload


	/**
	 * Only execute sets it, and only to true; while false, performOperation stamps the current
	 * user as owner and getNotification reports a first upload.
	 */
	boolean localCopy;	//The library was found among the shared libraries
	
	public CommitSharedLibraryOperation(ModelElement modelItem)
	{
       super(modelItem);
       setID(ID);
	}
	
	@Override
	public ActionStatus execute() {
		super.execute();
		CustomWidgetLibrary lib = getLibrary();
		
		// Detached libraries are not reloaded; a failed reload is ignored and the commit goes on
		// with the in-memory state.
		if (lib != null && !lib.isDetached()) {
			try {
				WidgetLibraryPersistence.loadUserLibrary(lib);
			} catch (Exception ex) {
				//Ignored
			}

		}
		
		//Necessary to make sure the library is correctly serialized
		ActionStatus tagResult = new SaveWidgetsContentAction(lib, false).executeNow();
		// A failed save returns its status before any network call is made.
		if (!tagResult.isOK()){
			return tagResult;
		}

		ActionStatus conn = executeWithProgress(createListTask(), Messages.getMessage("UsernoteGeneral.connecting"));
		if (conn.isOK()) {
        // Matching is by getId equality, and the first match wins.
        CustomWidgetLibrary remoteLibrary = findLibraryById(sharedLibraries, lib);

        if (remoteLibrary != null) {
        	localCopy = true;
            // Example: remote revision 5 against local revision 4 shows the warning and returns
            // CANCEL; equal revisions, or a local revision that is higher, let the commit go on.
            if (remoteLibrary.getContent().getRevision() > lib.getContent().getRevision()) {
            	this.askUser(MessageDialogType.WARNING, Messages.getMessage("CommitLibrary.NewerVersionTitle"), Messages.getMessage("CommitLibrary.NewerVersionDescription"));
				return ActionStatus.CANCEL;
            }
        }
	return conn;
}
		return conn;
	}

	/**
	 * Uploads the shared library
	 */
    @Override
    public ActionStatus performOperation() {
		CustomWidgetLibrary lib = getLibrary();
		ActionStatus result;

		//Actualizamos datos locales
		lib.getContent().setVersion(ProjectVersion.DEFAULT);

		String destDir = FileUtils.getTempDir();
		String fileName = "request.zip";
		List<String> fileList = new ArrayList<>();

		File srcDir;
		try {
			srcDir = new File(lib.getStorage().getDirectory());
			// Only the four named entries go into the zip; info.xml and anything else in the
			// directory are left out.
			for (File file : srcDir.listFiles())
			{
				if (file.getName().equals("widgets.xml") || file.getName().equals("images") || file.getName().equals("thumbnail.png") || file.getName().equals("fonts")){
					fileList.add(file.getCanonicalPath());
				}
			}
			
			// The archive is written as request.zip in the temp directory, and its path is rebuilt
			// below for the upload.
			FileUtils.zip(fileList, destDir, fileName);
		} catch (IOException e) {
			return ActionStatus.IO_ERROR;
		}

    
        result = executeWithProgress(createUploadTask(lib, new File(destDir + File.separator + fileName)), Messages.getMessage("CommitLibrary.uploading")); 
        if (result.isOK())
        {
        	// The upload task sets this.library before returning OK, so it is non-null in this
        	// branch.
        	lib.getContent().setRevision(this.library.getContent().getRevision());
        	// A library that was already shared keeps its existing owner; only a first share
        	// records the current user.
        	if (!localCopy) {
        		lib.getContent().setOwnerId(UserSession.getInstance().getUser().getId());
        		lib.getContent().setOwnerEmail(UserSession.getInstance().getUser().getEmail());
    		}
        	lib.getContent().setSharedId(this.library.getContent().getSharedId());
        	lib.getContent().setAccountId(this.library.getContent().getAccountId());
        	// Clearing the flag also disables this action through isEnabled until the library is
        	// edited again.
        	lib.getContent().setModified(false);
        	lib.getContent().setUploadDate(this.library.getContent().getUploadDate());
                
        	lib.getContent().setSharedId(this.library.getContent().getSharedId());
        	lib.setShared(true);

        	try{
				// A failed info.xml write is reported as an I/O error instead of the upload result.
				WidgetLibraryPersistence.writeInfoXml(lib.getStorage().getRootDir() + File.separator + "info.xml" , lib, true);
			}
			catch (Exception e) {
				return ActionStatus.IO_ERROR;
			}

        	// info.xml is added only after it has been rewritten, so "base" gets the updated copy
        	// along with the zipped files.
        	fileList.add(srcDir + File.separator + "info.xml" );
        	
        	//Copy the uploaded files into the base directory
    		try {
				// A failed copy is swallowed, and the upload status is still returned.
				FileUtils.copyToDirectory(fileList, lib.getStorage().getDirectory() + File.separator + "base");
			} catch (IOException e) {
				//Fail but don't stop
			}

        	
        }
    						
        return result;
    }
    
    /**
     * Returns the task that uploads the library
     * @param lib the library to upload
     * @param fileToShare the zip file with the library content
     * @return the upload task
     */
    private StatusTask createUploadTask(final CustomWidgetLibrary lib, final File fileToShare) {
		return new StatusTask() {
			
			@Override
			public ActionStatus call() {
				
				Pair<ActionStatus, Object> result;
				result = UserNoteManager.getInstance().uploadLibrary(lib, fileToShare);
				// A null first element means success, and the second element then holds the
				// library returned by the server.
				if (result.first == null)
				{
					//Store the library returned by the server
					library = (CustomWidgetLibrary)result.second;
					return ActionStatus.OK;
				}
				else
				{
					return result.first;
				}	
			}
		};
	}
    
    /**
     * Linear search by id; returns null when no entry matches, which execute treats as a
     * first-time share.
     */
    private CustomWidgetLibrary findLibraryById(List<CustomWidgetLibrary> libraries, CustomWidgetLibrary libraryToFind) {
    	for (CustomWidgetLibrary lib : libraries)
    	{
    		if (lib.getId().equals(libraryToFind.getId()))
    		{
    			return lib;
    		}	
    	}
    	return null;
    }
    
	
	@Override
	public MessageConfig getFeedback(final ActionStatus result) {
		
        // The size-limit error gets its own silent error dialog; every other status goes to the
        // superclass.
        if (result.getCode() == ErrorConstants.ERROR_SHARED_LIBRARY_TOO_BIG.getErrorCode())
		{
        	MessageConfig mc = new MessageConfig(Messages.getMessage("CommitLibrary.errorSize"));
			mc.setSilent(true);
			mc.setDialogType(MessageDialogType.ERROR);
            return mc;
		}
		else{
			return super.getFeedback(result);
		}
	}

	@Override
	public MetricActionNames getMetricName()
	{
		return MetricActionNames.COMMIT_SHARED_LIBRARY;
	}
	
	@Override
	public String getMenuLabel() {
		return Messages.getMessage("ShareWidgetLibraryAction.2");
	}

	@Override
	public boolean isEnabled() {
		boolean enabled = super.isEnabled();
		CustomWidgetLibrary lib = getLibrary();

		// True only when the superclass allows it and the library is marked modified.
		return enabled && lib.getContent().isModified() ? true : false;
	}

	@Override
	public JPNotification getNotification() {
		// An update to an existing shared copy uses the "upload changes" message; a first share
		// uses the UPLOADED notification.
		if (!localCopy)
			return NotificationList.createNotification(NotificationList.Notifications.UPLOADED);
		else
			return NotificationList.createFromBundle(new MessageConfig(Messages.getMessage("Notifications.uploadChanges")));
	}
}
