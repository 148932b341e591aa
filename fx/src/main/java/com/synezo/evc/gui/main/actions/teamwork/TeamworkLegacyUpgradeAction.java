/*
 * Converts a legacy teamwork prototype after the user confirms. undo shows a confirmation dialog
 * and returns CANCEL unless the user confirms; otherwise it defers to the base class. run upgrades
 * the held prototype through CommentCache.upgradeLegacyPrototype inside executeWithProgress.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

public class TeamworkLegacyUpgradeAction extends TeamworkActionBase {

    private TeamworkPrototype item;


    public TeamworkLegacyUpgradeAction(TeamworkPrototype item) {
        this.item = item;
    }

    @Override
    public ActionStatus undo() {
        // collectMissingLibraryIds only shows the confirmation dialog. A false result returns
        // CANCEL here, before the base undo runs.
        if (!collectMissingLibraryIds()) {
            return ActionStatus.CANCEL;
        }

        return super.undo();
    }

    @Override
    public String getAccountId() {
        return Messages.getMessage("TeamworkOpenProject.convertingPublished");
    }

    @Override
    public ActionStatus run() {
        return executeWithProgress(buildTask(), null);
    }

    private StatusTask buildTask() {
        return () -> {
            UsernoteStatus status = CommentCache.getInstance().upgradeLegacyPrototype(item);
            // Only a non-null status that reports OK is mapped to ActionStatus.OK. Otherwise the
            // value from upgradeLegacyPrototype is returned as it is.
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_LEGACY_UPRGRADE;
    }


    /**
     * Asks the user to confirm the legacy upgrade.
     *
     * @return whether the user confirmed
     */
    private boolean collectMissingLibraryIds() {

        String message = Messages.getMessage("TeamworkOpenProject.legacyWarning");

        IconMessageDialog dialog = ControlFactory.createNode(IconMessageDialog.class);
        ((IconMessageDialogPane) dialog.getDialogPane()).setContent(
                MessageDialogType.QUESTION,
                Messages.getMessage("TeamworkOpenProject.legacyWarning.title"),
                message,
                IconMessageDialogPane.buttonsFor(MessageDialogType.CONFIRM),
                0
        );

        // The int from showDialog(dialog).get() is compared with 0. Only 0 confirms, and any other
        // value makes this method return false.
        int rw = showDialog(dialog).get();

        if (rw != 0) {
            return false;
        }

        return true;
    }

}
