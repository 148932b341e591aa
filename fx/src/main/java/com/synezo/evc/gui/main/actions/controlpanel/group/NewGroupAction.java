/*
 * Creates an account group from a name and a role label taken from the parameters. The role label
 * is compared, ignoring case, with the localized editor label. A match creates an editable group
 * and records "editor" in the metrics; any other label creates a non-editable group and records
 * "reviewer". On success the created group is kept for getGroup, and createOperation rejects blank
 * names.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.server.model.user.RoleType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.HashMap;

public class NewGroupAction extends UserNoteAction {

	private UsernoteGroup2 group;
	private String name;
	/**
	 * Holds the displayed label text, not a RoleType name; it is compared with the message text.
	 */
	private String role;


	@Override
	public String getAccountId() {
		return Messages.getMessage("UsernoteNewGroupAction.message");
	}

	@Override
	public ActionStatus run() {
		this.name = params.get( String.class, ParameterKeyType.NAME.name());
		// Both are read here, because the task lambda and getMetricParams read these fields later.
		this.role = params.get( String.class, ParameterKeyType.ROLE.name());

		return runWithResult(createTask());
	}

	protected StatusTask createTask() {
		return () -> {
			// For example, a role of "EDITOR" and an editor label of "Editor" both lowercase to
			// "editor", so canEdit is true; any other label gives false.
			boolean canEdit = NewGroupAction.this.role.toLowerCase().equals(Messages.getMessage("UsernoteNewGroupDialogPane.roleEditor").toLowerCase());
			Pair<UsernoteStatus, UsernoteGroup2> result = UserNoteManager.getInstance().createGroup(NewGroupAction.this.name, canEdit);
			if( result != null && result.first != null && result.first.isOK() ) {
				// Written only on success; getGroup returns null until then.
				group = result.second;
				return ActionStatus.OK;
			} else {
				return result.first;
			}

		};
	}


	@Override
	public ValidationResult createOperation( OperationParameters parameters ) {
		ValidationResult result = new ValidationResult();
		String newName = parameters.get( String.class, ParameterKeyType.NAME.name() );

		if( newName.isBlank() ) {
			result.addError(ParameterKeyType.NAME.name(), ErrorKeyType.NAME_EMPTY.name());
		}

		return result;
     }

	public UsernoteGroup2 getGroup() {
		return group;
	}

	@Override
	public HashMap getMetricParams() {
		HashMap metricParams = super.getMetricParams();

		// Repeats the comparison from the task, so the metric agrees with the flag that was sent.
		// It relies on role having been set by run. The RoleType names are lowercased, so EDITOR
		// becomes "editor".
		String textRole = role.toLowerCase().equals(Messages.getMessage("UsernoteNewGroupDialogPane.roleEditor").toLowerCase()) ? RoleType.EDITOR.name().toLowerCase() : RoleType.REVIEWER.name().toLowerCase();
		metricParams.put("role", textRole);

		return metricParams;
	}

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.NEW_ACCOUNT_GROUP;
	}
}
