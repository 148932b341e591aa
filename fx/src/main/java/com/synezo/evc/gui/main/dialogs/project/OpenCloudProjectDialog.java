/*
 * Configures the shared project list dialog for opening a cloud project. Only one row can be
 * selected, and the owner column is shown while the type column is hidden. The title, description
 * and confirm label come from the OpenCloudProjectDialogPane message keys.
 */
package com.synezo.evc.gui.main.dialogs.project;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.teamwork.model.TeamworkPrototype;

public class OpenCloudProjectDialog extends ProjectListDialog {

    private TeamworkPrototype teamworkProject;

    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("OpenCloudProjectDialogPane.title"));
    }

    @Override
    protected String getDescription() {
        return Messages.getMessage("OpenCloudProjectDialogPane.description");
    }

    @Override
    protected boolean isMultipleSelection() {
        return false;
    }

    @Override
    protected boolean isOwnerColumnVisible() {
        return true;
    }

    @Override
    protected boolean isTypeColumnVisible() {
        return false;
    }

    @Override
    protected String getConfirmButtonText() {
        return Messages.getMessage("OpenCloudProjectDialogPane.open");
    }
}
