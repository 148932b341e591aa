/*
 * Turns a local widget library into a shared one, or republishes a library that is already shared.
 * For a local library, validate saves its content first and captures the teamwork account. execute
 * then gives the library a fresh UUID id, renames its storage folder to match, repoints the
 * project's library entry, and saves and commits it, restoring the old id, folder and entry on any
 * failure. For a shared library, execute flags the content modified and runs
 * RemoveSharedLibraryOperation with false. Success fires modify events on the manager and the
 * library.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.SaveWidgetsContentAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteAccount;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdom2.JDOMException;

public class ShareWidgetLibraryAction extends LibraryOperation {

	public static String ID = "com.synezo.evc.igu.actions.ShareWidgetLibraryAction";
	
    /**
     * Set in validate only for local libraries and read when the creator is stamped, so execute on
     * a local library depends on validate having run first.
     */
    private UsernoteAccount account;

    public ShareWidgetLibraryAction(WidgetLibrary library) {
    	super(library);
    	setID(ID);
    }

    @Override
    public ActionStatus validate() {
        if (!getLibrary().isShared()) {
            SaveWidgetsContentAction action = new SaveWidgetsContentAction(
                    getLibrary(), false);
            ActionStatus status = action.executeNow();
            if (status.isFailed()) {
                return status;
            }
            account = TeamworkManager.getInstance().getAccount();
        }
        return ActionStatus.OK;
    }

    @Override
    public ActionStatus execute() {
    	ActionStatus status = ActionStatus.CANCEL;
    	if (!getLibrary().isShared()) {
    		status = showUserWidgetMessage();
	    } else {
	    	status = publishLibrary();
	    }
        if (status.isOK()) {
            Application.instance.getLibraryManager().firePropertyChange(
                    "p_widget_library_modify",
                    null, 
                    getLibrary());
            getLibrary().firePropertyChange("p_widget_library_modify",
                    null, 
                    null);
        }
        return status;
    }

    private ActionStatus showUserWidgetMessage() {

        // The referenced library's id is the one restored on every rollback and used to find the
        // project's library entry.
        WidgetLibrary oldLibrary = getLibrary().getReferenced();

        File oldLocalFile = null;
        File renamedFile = null;
        boolean errorOnRename = false;

        try {
            // The root directory is read before and after the new id is set; the two paths are the
            // source and target of the folder rename.
            String oldPath = getLibrary().getStorage().getRootDir();
	        getLibrary().setId(UUID.randomUUID().toString());
            oldLocalFile = new File(oldPath);
            renamedFile = new File(
                    getLibrary().getStorage().getRootDir());
            System.gc();
            // A false return from renameTo and any exception are both treated as a failed rename,
            // which restores the id and shows an error dialog.
            if (!oldLocalFile.renameTo(renamedFile)) {
                errorOnRename = true;
            }
        } catch (Exception ex) {
            errorOnRename = true;
        }
        if (errorOnRename) {
	        getLibrary().setId(oldLibrary.getId());
	        IconMessageDialog.showError(Messages
	                        .getMessage("UserWidgetOperation.0"),
	                Messages
	                        .getMessage("ShareWidgetLibraryAction.error"));
	        return ActionStatus.CANCEL;
        }
	    LibraryEntry lr = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager().findLibrary(oldLibrary.getId());
	    if (lr != null) {
            lr.setId(getLibrary().getId());
        }
        getLibrary().getContent().setCreatedBy(account.getId());
        getLibrary().getContent().setModified(true);
        
        try {
        	WidgetLibraryPersistence.save(getLibrary());
        } catch (IOException | JDOMException | SiteXmlSchemaException ex) {
        	getLibrary().setId(oldLibrary.getId());
            renamedFile.renameTo(oldLocalFile);
            if (lr != null) {
                lr.setId(oldLibrary.getId());
            }
            return ActionStatus.CANCEL;
        	
        }
	    
        ActionStatus status = new CommitSharedLibraryOperation(getLibrary()).executeNow();
        // Only a successful commit marks the library published, up to date and shared, and
        // announces it as replacing the old library.
        if (status.isOK()) {
	        getLibrary().setPublished(true);
	        getLibrary().setUpToDate(true);
	        getLibrary().setShared(true);
	        Application.instance.getLibraryManager().firePropertyChange(
	            "p_widget_library_replace",
	            oldLibrary, 
	            getLibrary());
        } else {
        	getLibrary().setId(oldLibrary.getId());
            renamedFile.renameTo(oldLocalFile);
            if (lr != null) {
                lr.setId(oldLibrary.getId());
            }
            return ActionStatus.CANCEL;
        }
	    
	    return status;
    }
    
    /**
     * The status returned is the remove operation's own result, with the content already flagged
     * modified.
     */
    private ActionStatus publishLibrary() {
    	getLibrary().getContent().setModified(true);
    	return new RemoveSharedLibraryOperation(getLibrary(), false).executeNow();
	}

	@Override
    public String getMenuLabel() {
        if (!getLibrary().isShared()) {
            return Messages.getMessage("ShareWidgetLibraryAction.0");
        } else {
            return Messages.getMessage("ShareWidgetLibraryAction.1");
        }
    }
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.SHARE_WIDGET_LIBRARY;
	}

    @Override
    public boolean isEnabled() {
        List userWidgets = new ArrayList<>();
        for (WidgetCategory category : getLibrary().getEntries()) {
            userWidgets.addAll(category.getDefaultGroup().getWidgets());
            for (WidgetGroup modelCategory : category.getGroups()) {
                userWidgets.addAll(modelCategory.getWidgets());
            }
        }
        // i reaches 1 only when all three conditions hold. Example: one category with an empty
        // default group and a group of two widgets gives two widgets, so a local library is
        // enabled when the inherited check passes; a shared one also needs the remove operation
        // enabled.
        int i = 0;
        if (userWidgets.size() > 0
        		// A shared library also needs the remove operation to be enabled
        		&& (!getLibrary().isShared() || new RemoveSharedLibraryOperation(getLibrary(), false).isEnabled()) 
        		&& super.isEnabled())
        	i++;
        if (i==1){
        	return true;
        }else{
        	return false;
        }
    }

}
