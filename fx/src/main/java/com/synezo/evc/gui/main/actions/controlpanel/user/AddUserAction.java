/*
 * Adds one account user from dialog parameters. run copies email, name, surname and role out of
 * params into fields, then hands the task from createTask to runWithResult. The task asks the
 * user-note manager to add the user and keeps the created user for getCreatedUser when the
 * returned status is OK. createOperation checks only the email. getMetricParams reports the role
 * as editor or reviewer, and the notification announces the added user.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.actions.controlpanel.account.AddEditorsProvider;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.server.model.user.RoleType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.HashMap;

public class AddUserAction extends UserNoteAction implements AddEditorsProvider {

    /**
     * Set only by the task on success, so getCreatedUser returns null until a run succeeds.
     */
    private UsernoteUser user;
    /**
     * Filled by run; both the task and getMetricParams read role, so each depends on run having
     * copied it first.
     */
    private String email, name, surname, role;

    @Override
    public String getProjectId() {
        // Always the same constant id, whatever the parameters.
        return "teamadduser";
    }

    @Override
    public ActionStatus run() {
        // The params are copied into fields here because the task built by createTask reads them
        // when it runs.
        email = params.get(String.class, ParameterKeyType.EMAIL.name());
        name = params.get(String.class, ParameterKeyType.NAME.name());
        surname = params.get(String.class, ParameterKeyType.SURNAME.name());
        role = params.get(String.class, ParameterKeyType.ROLE.name());

        return runWithResult(createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            // the role arrives as the localized label shown in the dialog
            boolean isEditor = role.toLowerCase().equals(Messages.getMessage("UsernoteNewUserDialogPane.roleEditor").toLowerCase());
            // The last argument is true only when the role text equals the editor label ignoring
            // case, e.g. "EDITOR" against "Editor"; any other role text adds a non-editor.
            Pair pair = UserNoteManager.getInstance()
                    .addUser(email, name, surname, isEditor);
            // Success needs a non-null pair whose first element is an OK status, and then the
            // second element is the created user. Otherwise the first element is returned as the
            // action status.
            if (pair != null && pair.first != null && ((UsernoteStatus) pair.first).isOK()) {
                user = (UsernoteUser) pair.second;
                return ActionStatus.OK;
            } else {
                return (ActionStatus) pair.first;
            }
        };
    }

    @Override
    public ValidationResult createOperation(OperationParameters s) {
        // Starts empty and only the email is checked, so a missing email adds no error.
        ValidationResult n = new ValidationResult();

        String email = s.get(String.class, ParameterKeyType.EMAIL.name());
        if (email != null) {
            // Format is checked before length, so a malformed address gets only INVALID_EMAIL. A
            // valid address of 101 characters gets FIELD_TOO_LONG, while one of exactly 100
            // passes.
            if (!DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, email)) {
                n.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.INVALID_EMAIL.name());
            } else if (email.length() > 100) {
                n.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.FIELD_TOO_LONG.name());
            }
        }

        return n;
    }

    public UsernoteUser getCreatedUser() {
        return this.user;
    }

    @Override
    public HashMap getMetricParams() {
        HashMap params = super.getMetricParams();
        // Same case-insensitive label match as in the task; true is recorded as "editor" and false
        // as "reviewer".
        boolean isEditor = role.toLowerCase().equals(Messages.getMessage("UsernoteNewUserDialogPane.roleEditor").toLowerCase());
        params.put("role",
                isEditor?RoleType.EDITOR.name().toLowerCase():RoleType.REVIEWER.name().toLowerCase());
        return params;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_ACCOUNT_USER;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.USER_ADDED);
    }

}
