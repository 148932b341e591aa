/*
 * Clears the user's local files and the storage cache after the user confirms. undo() acts as the
 * confirmation step and yields OK only for dialog option 0. run() disconnects from teamwork and
 * closes the open project when a connection exists, then clears files and cache inside a progress
 * task. On an OK status, filterStatus() broadcasts a clear-cache message so other parts of the
 * application can react.
 */
package com.synezo.usernote.actions;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.project.CloseProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.DisconnectAction;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.usernote.UserSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.Collections;
import java.util.Optional;

import javafx.application.Platform;

public class ClearLocalDataAction extends ParameterizedAction {

    @Override
    public ActionStatus undo() {
        ActionStatus result = ActionStatus.CANCELLED;
        String question = Messages.getMessage("Usernote.clearQuestion");
        Optional<Integer> option = askUser(MessageDialogType.QUESTION, Messages.getMessage("Usernote.clearTitle"), question);
        // Any answer other than option 0 leaves the result CANCELLED.
        if (option.get().intValue() == 0) {
            result = ActionStatus.OK;
        }
        return result;
    }

    @Override
    public ActionStatus run() {

        // Both values are read before the disconnect runs, so the close-project check below uses
        // the state from before disconnecting.
        final EVCProjectModel currentOpenProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        final boolean connectedOK = UsernoteSession.getInstance().isTeamworkConnected();

        if (connectedOK) {
            DisconnectAction disconnectAction = new DisconnectAction(true);
            disconnectAction.executeNow();
        }

        // With no teamwork connection, the open project is left open while local data is cleared.
        if (currentOpenProject != null && connectedOK) {
            CloseProjectAction closeProjectAction = new CloseProjectAction();
            closeProjectAction.executeNow();
        }

        System.gc();

        // The task's status is returned, so run() reports whether the local files were
        // cleared.
        ActionStatus status = executeWithProgress((StatusTask) () -> {
            try {

                UserSession.clearLocalFiles();
                Application.instance.getStorage().clearCache();

            } catch (IOException e) {
                // An IOException from either call yields ERROR; if clearLocalFiles throws, the
                // cache is not cleared.
                return ActionStatus.ERROR;
            }
            return ActionStatus.OK;
        }, Messages.getMessage("Usernote.deletingLocalFiles"));

        return status;
    }


    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.CLEAR_DATA);
    }

    @Override
    public boolean isAvailable() {
        // Available only while TeamworkManager reports an account.
        if (TeamworkManager.getInstance().getAccount() != null) {
            return true;
        }
        return false;
    }


    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.CLEAR_LOCAL_DATA;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {
        ActionStatus result = super.filterStatus(status);
        if (result.isOK()) {
            // The message is posted to the JavaFX application thread, and only after the parent's
            // filtered status is OK.
            Platform.runLater(() -> {
                MessagingStore.getInstance().send(InstanceMessages.CLEAR_CACHE_DATA, Collections.emptyMap());
            });
        }
        return result;
    }


}
