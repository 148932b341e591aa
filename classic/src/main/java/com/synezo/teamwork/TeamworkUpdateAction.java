/*
 * Update action that reports its outcome after the base TeamworkAction2 run. Result 1003 gives a
 * no-updates error unless the update is silent, and result 0 gives a summary dialog of applied
 * revisions. Both appear only when the update was neither confirmed nor mandatory.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkUpdateSummaryDialog;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.Revision;

import java.util.List;

public class TeamworkUpdateAction extends TeamworkAction2 {
    public static String UPDATE_ACTION_ID = "com.synezo.evc.igu.actions.TeamworkUpdateAction";
    private boolean silentUpdate = false;

    public TeamworkUpdateAction(ScenarioProjectModel project, boolean silentUpdate, boolean confirmed, boolean mandatory) {
        super(project, confirmed, mandatory);
        this.setId(UPDATE_ACTION_ID);
        this.silentUpdate = silentUpdate;
    }

    public TeamworkUpdateAction(ScenarioProjectModel project, boolean silentUpdate, boolean confirmed) {
        // Defaults mandatory to true, which suppresses both the error and the summary.
        this(project, silentUpdate, confirmed, true);
    }

    @Override
    public void run() {
        super.run();
        if (this.resultCode == 1003) {
            if (!this.confirmed && !this.isMandatory() && !this.silentUpdate) {
                this.showError(Messages2.getMessage("TeamworkUpdateError.noUpdates"), "");
            }
        } else if (this.resultCode == 0 && !this.confirmed && !this.isMandatory()) {
            this.hasConflicts(this.getAppliedUpdates());
        }

    }

    private void hasConflicts(List<Revision> list) {
        // The summary dialog gets an OK label, no second button label and the teamwork model's
        // position; a missing teamwork model throws NullPointerException here.
        new TeamworkUpdateSummaryDialog(this.getShell(), list, Messages2.getMessage("TeamworkUpdateSummaryDialog.title"), Messages2.getMessage("TeamworkUpdateSummaryDialog.intro"), Messages2.getMessage("GenericButton.OK"), (String)null, this.project.getTeamworkManager().getTeamworkModel().getPosition()).openDialog();
    }
}
