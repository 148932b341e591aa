/*
 * Edits an existing account user. getParams fills the dialog from the user: names, email, active
 * flag, image, and the sort order only for permitted viewers. It also marks the parameters as not
 * editable. run reads back email, name and surname, keeps the user's existing secret, and sends
 * them through the update task. On success the task replaces the held user with the one the
 * manager returns. createOperation adds an email format and length check to the parent's
 * validation.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.UsernotePermissions;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import javafx.scene.image.Image;

public class EditUserAction extends UserNoteAction {

    /**
     * Replaced by the returned user after a successful update, so later getParams calls show the
     * saved values.
     */
    private UsernoteUser user;

    public EditUserAction(UsernoteUser user) {
        this.user = user;
    }

    @Override
    public ActionStatus run() {
        // The secret comes from the held user, not from params, so the current secret is passed
        // through unchanged.
        return runWithResult(createUpdateTask(
                params.get(String.class, ParameterKeyType.EMAIL.name()),
                params.get(String.class, ParameterKeyType.NAME.name()),
                params.get(String.class, ParameterKeyType.SURNAME.name()),
                user.getSecret()
        ));
    }

    private StatusTask createUpdateTask(String email, String name, String surname, String secret) {
        return () -> {
            Pair pair = UserNoteManager.getInstance().updateUser(user.getId(), email, name, surname, secret);
            // Unlike the other user actions here, success is a null first element; a non-null
            // first element is cast and returned as the status.
            if (pair.first == null) {
                user = (UsernoteUser) pair.second;
                return ActionStatus.OK;
            } else {
                return (ActionStatus) pair.first;
            }
        };
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters s = super.getParams();
        s.put(ParameterKeyType.NAME.name(), ((UsernoteEntity) user).getName());
        s.put(ParameterKeyType.SURNAME.name(), user.getLastName());
        s.put(ParameterKeyType.EMAIL.name(), user.getEmail());
        // ACTIVATED is the inverse of archived, so an archived user shows as not activated.
        s.put(ParameterKeyType.ACTIVATED.name(), !user.isArchived());
        // ACTIVATIONS is added only when permissions report a logged-in current user or the
        // session user is the one being edited; otherwise the key is left out.
        if (UsernotePermissions.getInstance().isCurrentUserLoggedIn() ||
                UserSession.getInstance().getUser().equals(user)) {
            s.put(ParameterKeyType.ACTIVATIONS.name(), user.getSortOrder());
        }
        s.put(ParameterKeyType.IS_EDITABLE.name(), false);
        Image image = ActionOriginUtils.getUserImage(user, false);
        s.put(ParameterKeyType.IMAGE.name(), image);
        return s;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EDIT_ACCOUNT_USER;
    }

    @Override
    public ValidationResult createOperation(OperationParameters s) {
        // Builds on the parent's result, so its errors are kept and the email errors are appended.
        ValidationResult n = super.createOperation(s);

        String email = s.get(String.class, ParameterKeyType.EMAIL.name());
        if (email != null) {
            // Same order as in AddUserAction: a malformed address gets only INVALID_EMAIL, and a
            // valid one longer than 100 characters gets FIELD_TOO_LONG.
            if (!DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, email)) {
                n.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.INVALID_EMAIL.name());
            } else if (email.length() > 100) {
                n.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.FIELD_TOO_LONG.name());
            }
        }
        return n;
    }
}
