package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.Pair;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * An action on a shared widget library, or on all of them when it has no library, run in three
 * steps: validate() checks that it may run, execute() asks the user or checks the server, and
 * performOperation() does the work. The first step that does not answer OK ends the run with its
 * status.
 */
public abstract class LibraryOperation extends LibraryAction {

    /** The libraries shared on the server, filled by the task of createListTask() */
    protected List<CustomWidgetLibrary> sharedLibraries = new ArrayList<>();

    /** The server's answer to the last request, null when it succeeded */
    protected UsernoteStatus usernoteStatus;

    /** The status the last run failed with, null when it did not fail */
    protected ActionStatus error;

    public LibraryOperation(ModelElement library) {
        super(library);
    }

    @Override
    public ActionStatus run() {
        ActionStatus status = validate();
        if (status.isOK()) {
            status = execute();
        }
        if (status.isOK()) {
            status = performOperation();
        }
        error = status.isFailed() ? status : null;
        return status;
    }

    /**
     * Checks that the operation may run
     */
    public ActionStatus validate() {
        return ActionStatus.OK;
    }

    /**
     * Asks the user or the server before the work is done
     */
    public ActionStatus execute() {
        return ActionStatus.OK;
    }

    /**
     * Does the work once the earlier steps answered OK
     */
    public ActionStatus performOperation() {
        return ActionStatus.OK;
    }

    public ActionStatus getError() {
        return error;
    }

    /**
     * Returns the task that reads the libraries shared on the server into sharedLibraries
     */
    protected StatusTask createListTask() {
        return () -> {
            Pair<UsernoteStatus, List<CustomWidgetLibrary>> result = UserNoteManager.getInstance().getSharedLibraries();
            usernoteStatus = result.first;
            // A null status means the list was read
            if (usernoteStatus != null) {
                return usernoteStatus;
            }
            sharedLibraries = result.second;
            return ActionStatus.OK;
        };
    }
}
