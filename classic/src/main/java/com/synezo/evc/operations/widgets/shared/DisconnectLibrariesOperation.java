/*
 * Disconnects the user from all shared libraries by unregistering every library in the manager's
 * filtered list and clearing its folder under user_widgets. The result is 0, or 2 when a file
 * deletion throws IOException.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.widgets.ApplicationWidgetsManager;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Operation that disconnects user from all shared libraries
 */
public class DisconnectLibrariesOperation extends AbstractSharedWidgetsOperation {

    public final static String usernameKey = "usernoteAccountUsername";
    public final static String passwordKey = "usernoteAccountPassword";

    private ApplicationWidgetsManager widgetsManager;
    private UsernoteResult usernoteResult;

    public DisconnectLibrariesOperation() {
        super(null);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        this.result = 0;
        this.widgetsManager = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager();

        List<UserWidgetLibrary> filteredUserWidgetLibraries = widgetsManager.getFilteredUserWidgetLibraries();
        try {
            // Each library is removed from the manager before its files are cleared; an
            // IOException stops the loop, so later libraries stay registered and on disk.
            for (UserWidgetLibrary uwl : filteredUserWidgetLibraries) {
                widgetsManager.removeUserWidgetLibrary(uwl);

                // Follows the user_widgets/id layout that the connect and update operations
                // install into, and hands that path to deepDeleteDirExceptRoot.
                String dest = EVCPlugin.getUserDirPath() + "user_widgets" + File.separator + uwl.getId();
                FileUtils.deepDeleteDirExceptRoot(dest);
            }
        } catch (IOException e1) {
            // This operation reports failure as positive 2, not the -2 used by the connect and
            // update operations.
            this.result = 2;
        }

        return this.result;
    }

    @Override
    public int undo() {
        return 0;
    }

    @Override
    public boolean isNoteEnabled() {
        return true;
    }

    @Override
    public String getDescription() {
        String description = "";
        description = Messages2.getMessage("UsernoteTransferDialog.disconnectLibraries");
        return description;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public int getType() {
        return 57;
    }

    public UsernoteResult getUsernoteResult() {
        return this.usernoteResult;
    }
}
