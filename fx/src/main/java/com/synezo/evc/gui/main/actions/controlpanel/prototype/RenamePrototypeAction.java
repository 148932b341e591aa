/*
 * Rename action for a teamwork prototype. createOperation checks the requested name before
 * anything runs. run stores the checked name in a field, and the background task reads that field
 * when it asks the user-note manager to rename. getFeedback turns a NOT_OWNER result into the
 * owner-permission notification.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

public class RenamePrototypeAction extends TeamworkPrototypeAction {

    /**
     * Set by run from the NAME parameter. The rename task reads it when the task executes, not
     * when the task is created.
     */
    private String name; 
    
    public RenamePrototypeAction(TeamworkPrototype viewer) {
        super(viewer);     
        // An action built around a specific prototype starts disabled. While it stays disabled,
        // getParams leaves the current name out of the parameters.
        this.setEnabled(false);
    }
    
    public RenamePrototypeAction() {
        super();
    }
    
    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        if (isEnabled()) {
            // The current name pre-fills the NAME parameter. createOperation later compares the
            // entered value against this same getName result.
            params.put(ParameterKeyType.NAME.name(), getPrototype().getName());
        }
        return params;
    }

    @Override
    public ActionStatus run() {
        // This must happen before runWithResult, because the lambda from createRenameCheck reads
        // the field rather than the parameters.
        name = params.get(String.class, ParameterKeyType.NAME.name());
        return runWithResult(createRenameCheck());
    }

    protected StatusTask createRenameCheck() {
        return () -> {
            UsernoteStatus status = UserNoteManager.getInstance().renamePrototype(getPrototype(), name);
            // An OK status is replaced by the shared SUCCESS constant. Any other status is passed
            // through unchanged so getFeedback can match on it.
            return (status != null && status.isOK()) ? ActionStatus.SUCCESS : status;
        };
    }

    @Override
    public ValidationResult createOperation(OperationParameters params) {
        ValidationResult result = new ValidationResult();
        
        String newName = params.get(String.class, ParameterKeyType.NAME.name());
        // isBlank treats whitespace-only input such as "   " as empty, so it is reported as
        // NAME_EMPTY rather than as a new name.
        if (newName.isBlank()) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
        } else if (newName.equals(getPrototype().getName())) {
            result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.CHOOSE_NEW_NAME.name());
        }
        
        return result;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }

    @Override
    protected boolean requiresPrototypeOwner() {
        return false;
    }
    
    @Override
    public MessageConfig getFeedback(ActionStatus status) {        
        // The owner check is switched off above, so a NOT_OWNER status can only arrive here from
        // the rename result. It is shown as the owner-permission notification.
        if (status.matches(ActionStatus.NOT_OWNER)) {
            return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
        }
        return super.getFeedback(status);
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.RENAME_PROTOTYPE;
    }


}
