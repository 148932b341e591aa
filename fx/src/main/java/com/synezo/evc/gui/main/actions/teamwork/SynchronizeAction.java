/*
 * Recovers from a teamwork desynchronization by letting the user choose between reverting and
 * going offline. undo tells the push connection that the prototype closed, shows the dialog and
 * stores the answer in proceed, the field run reads; proceed is set nowhere else. Reverting clears
 * the manager's units, runs TeamworkRevertAction, reconnects with PrototypeConnectAction and saves
 * the prototype files; otherwise the project is disconnected unless the manager is stashing.
 * filterStatus runs the action again after a cancellation when not stashing, and shows an I/O
 * error dialog after a failure.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.controlpanel.account.PrototypeConnectAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.push.PushConnectionManager;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;
import lombok.SneakyThrows;

public class SynchronizeAction extends TeamworkActionBase {

    /**
     * Chooses the dialog title and cause text, and is passed on as the TYPE operation parameter.
     */
    private TWSynchronizeCause cause;

    public enum TWSynchronizeCause {
        BLOCKS_LOCAL_DESYNCH,
        BLOCK_CONFLICT_WITH_CHANGES,
        CHANGES
    }
    /**
     * The user's answer from askRevert: true to revert and reconnect, false to go offline or
     * cancel.
     */
    private Boolean proceed;

    public SynchronizeAction(TWSynchronizeCause cause) {
        this.cause = cause;
    }


    @Override
    public ActionStatus undo() {
        TeamworkPrototype prototype = Application.instance.getTeamworkManager().getPrototype();
        // Without a loaded prototype nothing is asked and the action is cancelled.
        if (prototype == null) {
            return ActionStatus.CANCELLED;
        }
        PushConnectionManager.getInstance().sendClosedPrototype(prototype.getId());
        proceed = askRevert();
        return super.undo();
    }

    /**
     * The title uses the blocks wording only for BLOCKS_LOCAL_DESYNCH, while the cause text uses
     * the update wording for the other two causes. Revert is always offered, Cancel only while
     * stashing, and Offline only when connected and not stashing. Any dialog result other than 0
     * counts as declining.
     */
    private boolean askRevert() {
        boolean connected = UsernoteSession.getInstance().isTeamworkConnected();

        String title = Messages.getMessage("TeamworkSynchronize.title.changes");
        if (cause.equals(TWSynchronizeCause.BLOCKS_LOCAL_DESYNCH)) {
            title = Messages.getMessage("TeamworkSynchronize.title.blocks");
        }

        String message, causeLabel;
        if (cause.equals(TWSynchronizeCause.BLOCK_CONFLICT_WITH_CHANGES)
                || cause.equals(TWSynchronizeCause.CHANGES)) {
            causeLabel = Messages.getMessage("TeamworkSynchronize.conflictUpdateErrorCause");
        } else {
            causeLabel = Messages.getMessage("TeamworkSynchronize.conflictBlocksErrorCause");
        }
        causeLabel += " ";
        // The conflict text is used only when not stashing and connected; every other combination
        // uses the closing text.
        if (!Application.instance.getTeamworkManager().getStashing() && connected) {
            message = causeLabel + Messages.getMessage("TeamworkSynchronize.conflictError");
        } else {
            message = causeLabel + Messages.getMessage("TeamworkSynchronize.causeErrorClosing");
        }

        IconMessageDialog dialog = ControlFactory.createNode(IconMessageDialog.class);

        List<Pair<Integer, String>> buttons = new ArrayList<>();
        buttons.add(new Pair<>(DialogResult.REVERT, Messages.getMessage("TeamworkSynchronize.revertButton")));

        if (Application.instance.getTeamworkManager().getStashing()) {
            buttons.add(new Pair<>(DialogResult.CANCEL, Messages.getMessage("GenericButton.CANCEL")));
        } else if (connected) {
            buttons.add(new Pair<>(DialogResult.OFFLINE, Messages.getMessage("TeamworkSynchronize.offlineButton")));
        }

        ((IconMessageDialogPane) dialog.getDialogPane()).setContent(
                MessageDialogType.WARNING, title, message, buttons, 0);

        if (this.showDialog(dialog).get() != 0) {
            return false;
        }
        return true;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = new OperationParameters();
        params.put(ParameterKeyType.TYPE.name(), cause);
        return params;
    }

    @Override
    @SneakyThrows
    public ActionStatus run() {
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        if (proceed) {
            TeamworkPrototype prototype = manager.getPrototype();

            // Discard the local state, then reconnect and store the teamwork files again
            manager.clearUnits();
            TeamworkRevertAction revertAction = new TeamworkRevertAction(prototype);
            revertAction.onPreExecute();
            ActionStatus status = revertAction.executeNow();
            if (!status.isOK()) {
                return ActionStatus.CANCELLED;
            }

            // The manager is looked up again after the revert, and the connect action takes the
            // prototype the manager holds at that point.
            TeamworkManager2 manager2 = Application.instance.getTeamworkManager();

            PrototypeConnectAction connectAction =
                    new PrototypeConnectAction(Application.instance.getTeamworkManager().getPrototype());
            connectAction.onPreExecute();
            ActionStatus connectStatus = connectAction.executeNow();
            if (!connectStatus.isOK()) {
                return ActionStatus.CANCELLED;
            }

            // If the files cannot be saved, the manager is disconnected and FAILED is returned,
            // which filterStatus reports with an error dialog.
            try {
                TeamworkPersistence.savePrototype(manager2);
            } catch (IOException ex) {
                manager2.disconnect();
                AppLoggers.prototyperLogger.error("Connect - Could not save Teamwork necessary files", ex);
                return ActionStatus.FAILED;
            }
        } else {
            // Declining while stashing cancels, and filterStatus does not rerun in that case
            // because the manager is stashing. Otherwise the project goes offline through
            // DisconnectAction.
            if (Application.instance.getTeamworkManager().getStashing()) {
                return ActionStatus.CANCELLED;
            }
            new DisconnectAction(false).executeNow();
        }
        return ActionStatus.SUCCESS;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus result = super.filterStatus(status);
        // A cancellation from any branch of run executes the action again unless the manager is
        // stashing; the base filter's result is returned in every case.
        if (status.matches(ActionStatus.CANCELLED)) {
            // Sync again if we cancelled it...
            if (!Application.instance.getTeamworkManager().getStashing()) {
                executeNow();
            }
        } else if (status.matches(ActionStatus.FAILED)) {
            askUser(MessageDialogType.ERROR,
                    Messages.getMessage("UsernoteGeneral.errorTitle"),
                    Messages.getMessage("TeamworkGeneral.ioException"));
        }
        return result;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TW_SYNCH_ERROR;
    }
}
