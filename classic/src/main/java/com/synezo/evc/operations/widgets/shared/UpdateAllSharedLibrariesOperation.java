/*
 * Synchronises the local shared libraries with the list the usernote server returns for the user.
 * Each server library is matched by id against the manager's filtered libraries: a local copy with
 * a lower version is updated, and an unmatched server library is installed. Local libraries left
 * unmatched that carry a project id are removed. Updates and installs both run an
 * UpdateSharedLibraryOperation, and isChanged reports whether any of these actions happened during
 * the last run.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService2;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Operation that updates or installs all libraries from server
 */
public class UpdateAllSharedLibrariesOperation extends AbstractSharedWidgetsOperation {

    private ApplicationWidgetsManager widgetsManager;

    /**
     * Reset to false only after the server list is fetched; a disconnected session or a server
     * error leaves the value from the previous run.
     */
    private boolean changed;

    public UpdateAllSharedLibrariesOperation(EVCProjectModel model) {
        super(null);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        this.result = 0;

        if (!isNoteEnabled()) {
            return 2;
        }

        widgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();
        List<UserWidgetLibrary> addedWidgets = null;
        Pair p = UsernoteService2.getInstance().getUserLibraries();
        this.note = (ErrorInfo)p.first;

        if (this.note==null) {
            addedWidgets = (List<UserWidgetLibrary>)p.second;
            changed = false;

            // Starts with every local library and loses each one matched by id, so what remains
            // exists only locally.
            List<UserWidgetLibrary> deleted = new ArrayList<UserWidgetLibrary>();
            deleted.addAll(widgetsManager.getFilteredUserWidgetLibraries());

            List<UserWidgetLibrary> added = new ArrayList<UserWidgetLibrary>();
            added.addAll(addedWidgets);
            try {
                // For each shared library on usernote
                for (UserWidgetLibrary uwl : addedWidgets) {
                    boolean alreadyExists = false;
                    // Check if exists on local machine
                    for(UserWidgetLibrary localLibrary : widgetsManager.getFilteredUserWidgetLibraries()) {
                        if (localLibrary.getId().equals(uwl.getId())) {
                            alreadyExists = true;
                            // If the server copy is newer, update
                            if (localLibrary.getSharedInfo().getVersion().compareTo(uwl.getSharedInfo().getVersion()) < 0) {
                                runUpdate(localLibrary);
                                changed = true;
                            }
                            deleted.remove(localLibrary);
                            added.remove(uwl);
                            break;
                        }
                    }
                    // Install nonexistent source library (servers copy)
                    if (!alreadyExists) {
                        installLibraryCopy(uwl);
                        changed = true;
                    }
                }

                // Remove locally the deleted library
                for (UserWidgetLibrary uwl : deleted) {
                    // Only libraries with a project id are removed; purely local ones stay.
                    // Example: local A v1, B with a project id and C without; server A v2 and D; A
                    // is updated, D installed, B removed and C kept.
                    if(uwl.getSharedInfo().getProjectId()!=null) {
                        removeLibrary(uwl);
                        changed = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception stops the sync midway; actions already done stay, and changed keeps
                // whatever was set.
                this.result = -2;
            }
        } else {
            this.result = -2;
        }

        return this.result;
    }

    private void removeLibrary(UserWidgetLibrary uwl) {
        this.widgetsManager.removeUserWidgetLibrary(uwl);
    }

    /**
     * Runs the single-library update through execute2 with no parameters; the returned note id is
     * ignored by both callers, so a failed update does not affect this operation's result.
     */
    private int runUpdate(UserWidgetLibrary uwl) {
        UpdateSharedLibraryOperation uslo = new UpdateSharedLibraryOperation(uwl);
        uslo.execute2(new ArrayList<OperationParameter>(), false);
        return uslo.getNoteId();
    }

    /**
     * The server object is copied before registration, then marked dirty and filled with files by
     * the download in runUpdate.
     */
    private void installLibraryCopy(UserWidgetLibrary uwl) throws IOException {
        UserWidgetLibrary newLibrary = uwl.copy();

        this.widgetsManager.addUserWidgetLibrary(newLibrary);

        newLibrary.setDirty(true);

        runUpdate(newLibrary);
    }

    @Override
    public boolean isNoteEnabled() {
        // Unlike the single-library update, this requires a connected usernote session.
        return UsernoteSession.getInstance().isConnected();
    }

    @Override
    public String getDescription() {
        return Messages2.getMessage("UsernoteTransferDialog.updateAllLibraries");
    }

    @Override
    public String getName() {
        return "updateAllSharedLibraries";
    }

    @Override
    public String getTitle() {
        return "updateAllSharedLibraries";
    }

    @Override
    public int getType() {
        return 15;
    }

    public boolean isChanged() {
        return changed;
    }
}
