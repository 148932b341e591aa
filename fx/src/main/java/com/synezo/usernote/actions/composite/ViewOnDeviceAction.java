/*
 * Shows the current project on a device. When the teamwork manager reports busy, it runs the
 * update action; otherwise it uploads the open project without sharing or closing it. After an OK
 * result, filterStatus opens a dialog with a token cut from the prototype's comment.
 */
package com.synezo.usernote.actions.composite;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUpdateAction;
import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.dialogs.ViewOnDeviceDialog;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;

public class ViewOnDeviceAction extends UserNoteAction {

    private TeamworkUpdateAction previewAction;
    private TeamworkUploadAction uploadAction;

    /**
     * The upload is set never to share or close the project, and origin EDITING makes its
     * getMetricName return UPLOAD_PROTOTYPE, since EDITING is not NEW_PROJECT.
     */
    public ViewOnDeviceAction() {
        previewAction = new TeamworkUpdateAction();
        uploadAction = new TeamworkUploadAction();
        uploadAction.setConnected(false);
        uploadAction.setCloseOnFinish(false);
        uploadAction.setOrigin(ActionOriginEnum.EDITING);
    }

    @Override
    public ActionStatus run() {
        // getBusy picks update over upload; if the chosen action is unavailable, nothing runs and
        // OK is returned, which still opens the dialog in filterStatus.
        if (Application.instance.getTeamworkManager().getBusy()) {
            if (previewAction.isAvailable()) {
                return previewAction.executeNow();
            }
        } else {
            if (uploadAction.isAvailable()) {
                return uploadAction.executeNow();
            }
        }
        return ActionStatus.OK;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus st) {
        if (st.isOK()) {
            BaseDialog dialog = new TypedFocusDialog<ViewOnDeviceDialog>() {

            };
            // The token is the comment text after its first "/", with "/index.html" removed; for
            // example, "x/abc/index.html" gives "abc".
            String comment = Application.instance.getTeamworkManager().getPrototype().getComment();
            int lindex = comment.indexOf("/");
            String token = comment.substring(lindex + 1).replace("/index.html", "");
            ((ViewOnDeviceDialog) dialog.getDialogPane()).setToken(token);
            dialog.showAndWait();
        }
        return st;
    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("SimulateMenu.ViewOnDevice");
    }

    @Override
    public String getShortcutText() {
        return ShortcutEnum.VIEW_ON_DEVICE.getShortcut();
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.VIEW_ON_DEVICE;
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }
}
