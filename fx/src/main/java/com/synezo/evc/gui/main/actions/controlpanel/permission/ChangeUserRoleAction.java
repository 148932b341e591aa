/*
 * Changes a team member's role between editor and reviewer through UserNoteManager, with the
 * target role set by the constructor's boolean. undo() shows a confirmation warning when the
 * member is currently an editor, and otherwise goes straight to the parent's undo(). run() wraps
 * the role change in a StatusTask and passes it to runWithResult. The same boolean supplies the
 * "role" metric value, so metrics report the requested role, not the previous one.
 */
package com.synezo.evc.gui.main.actions.controlpanel.permission;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.controlpanel.account.AddEditorsProvider;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialogPane;
import com.synezo.server.model.user.RoleType;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.StatusTask;
import com.synezo.utils.status.ActionStatus;

import java.util.HashMap;

public class ChangeUserRoleAction extends UserNoteAction implements AddEditorsProvider {

    /**
     * The member whose role is changed; its current role decides whether undo() shows the warning.
     */
    private UsernoteUser user;
    /**
     * true requests the editor role, false the reviewer role.
     */
    private boolean editor;

    public ChangeUserRoleAction(UsernoteUser user, boolean editor) {
        this.user = user;
        this.editor = editor;
    }

    @Override
    public String getProjectId() {
        return "teamchangerole";
    }

    @Override
    public ActionStatus undo() {
        if(user.getRole() == UsernoteRoleType.EDITOR){
            int result = (int)askUser(MessageDialogType.QUESTION, Messages.getMessage("UsernoteChangeRoleAction.warningTitle"),
                    Messages.getMessage("UsernoteChangeRoleAction.warning"), IconMessageDialogPane.buttonsFor(MessageDialogType.CONFIRM)).get();
            // Any answer other than index 0 cancels, and the parent's undo() never runs.
            if (result != 0) {
                return ActionStatus.STATUS_CANCELLED;
            }
        }

        return super.undo();
    }

    @Override
    public ActionStatus run() {
        return runWithResult(createOperation());
    }

    @Override
    public Action.BackgroundPreExecuteMode getPreExecuteMode() {
        return Action.BackgroundPreExecuteMode.FOREGROUND;
    }

    protected StatusTask createOperation() {
        return () -> {
            UsernoteStatus usernoteStatus = UserNoteManager.getInstance().changeUserRole(user, editor);
            // An OK status becomes the generic STATUS_OK; a failed or null status is returned as
            // is, so the caller sees the service's own status.
            if (usernoteStatus != null && usernoteStatus.isOK()) {
                return ActionStatus.STATUS_OK;
            }
            return usernoteStatus;
        };
    }

    @Override
    public HashMap getMetricParams() {
        HashMap<String, Object> params = super.getMetricParams();
        // Example: editor true gives role = "editor" and false gives "reviewer", taken from the
        // lower-cased enum names.
        params.put("role", editor ? RoleType.EDITOR.name().toLowerCase() : RoleType.REVIEWER.name().toLowerCase());
        return params;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.CHANGE_USER_ROLE;
    }

}
