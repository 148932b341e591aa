/*
 * undo is the entry point: it runs the upgrade dialog and the plan checks and delegates to the
 * parent only if all of them pass. filterStatus then chains into opening the uploaded prototype,
 * and a failure there returns before the parent's status handling.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gui.main.actions.teamwork.OpenTeamworkAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.usernote.actions.FulfillPlanLimitsVerifier;
import com.synezo.usernote.actions.composite.UploadOpenProjectAction;
import com.synezo.utils.status.ActionStatus;

/**
 * Shows the local projects upgrade dialog before uploading the open project. The upload is skipped if the dialog is
 * cancelled or the plan limits are not fulfilled. After a successful upload the teamwork project is opened.
 */
public class UpgradePlanCheckAction extends UploadOpenProjectAction
{
    public UpgradePlanCheckAction()
    {
        connected = false;
        deleteTempFile = true;
    }

    @Override
    public ActionStatus undo()
    {
        UpgradePlanAction upgradePlanAction = new UpgradePlanAction(
                UpgradePlanAction.UpgradeMessageType.LOCAL_PROJECTS, ActionOriginEnum.UPGRADEDIALOG_LOCALS);
        // A dialog that ends in a CANCEL status stops here, before its RESULTS parameter is read.
        if (upgradePlanAction.executeNow().matches(ActionStatus.CANCEL))
        {
            return ActionStatus.CANCELLED;
        }

        Integer result = (Integer) upgradePlanAction.getParams().get(Integer.class,
                ParameterKeyType.RESULTS.name());
        // A result of 1 counts as declining; after that the plan checks run in order, the second
        // only if the first passes, and each may show its own upgrade prompt.
        if (result.intValue() == 1)
        {
            return ActionStatus.CANCELLED;
        }
        else if (!FulfillPlanLimitsVerifier.checkOrShowUpgrade(FulfillPlanLimitsVerifier.VerificationType.FULFILL_PLAN)
                || !FulfillPlanLimitsVerifier.checkOrShowUpgrade(
                        FulfillPlanLimitsVerifier.VerificationType.AVAILABLE_PROJECT_SLOTS))
        {
            return ActionStatus.CANCELLED;
        }

        return super.undo();
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status)
    {
        if (status.isOK() && uploadedPrototype != null)
        {
            // open teamwork
            OpenTeamworkAction openTeamworkAction = new OpenTeamworkAction(uploadedPrototype);
            openTeamworkAction.setOrigin(ActionOriginEnum.EDITING);

            status = openTeamworkAction.executeNow();
            // A failure to open is returned directly, so super.filterStatus is not called for it.
            if (!status.isOK()) return status;
        }
        return super.filterStatus(status);
    }
}
