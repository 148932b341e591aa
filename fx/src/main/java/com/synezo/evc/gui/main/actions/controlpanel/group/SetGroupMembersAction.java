/*
 * Replaces the members of a group. getParams adds the account's candidate users to the base
 * parameters: editable users when the group's role can edit, read-only users otherwise. run reads
 * the chosen list from USERNOTE_GROUP_USERS, and the task sends it to
 * UserNoteManager.setGroupMembers. The size of the chosen list goes into the metrics.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.HashMap;
import java.util.List;

public class SetGroupMembersAction extends BaseGroupAction {

    private List<UsernoteUser> members;
    /**
     * Set by run and read by both the task and getMetricParams, so run must happen before either
     * of them.
     */
    private List<UsernoteUser> newMembers;

    public SetGroupMembersAction(UsernoteGroup2 group) {
        super(group);
    }

	@Override
	public String getDefaultAccountId() {
		return Messages.getMessage("UsernoteViewGroupMember.message");
	}    
    @Override
	public String getAccountId() {
		return Messages.getMessage("UsernoteSetGroupMembersAction.message");
	}    

    @Override
    public ActionStatus run() {
        
        // crear nuevas memberships
        newMembers = params.get(List.class, ParameterKeyType.USERNOTE_GROUP_USERS.name());
        
        return runWithResult( buildMembersTask() );
    }

    protected StatusTask buildMembersTask() {
        return () -> {
            // The manager returns a status paired with the updated group; the group is not kept,
            // and only the status decides the result.
            Pair<UsernoteStatus, UsernoteGroup2> result = UserNoteManager.getInstance().setGroupMembers(this.group, this.newMembers );
            if( result != null && result.first != null && result.first.isOK() ) {
               return ActionStatus.OK;
            } else {
                return result.first;
            }
        };
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        
        List<UsernoteUser> users;
        // The group role's canEdit picks the candidate set. An editable group lists the account's
        // editable users, and any other group lists its read-only users.
        if( this.group.getRole().canEdit()) {
            users = TeamworkManager.getInstance().getAccount().getEditableUsers();
        } else {
            users = TeamworkManager.getInstance().getAccount().getReadOnlyUsers();
        }

        // Stored under the invite-list key, next to the current members that the base class adds
        // under USERNOTE_GROUP_USERS.
        params.put( ParameterKeyType.USERS_BEAN_TO_INVITE_LIST.name(), new UserEntryMapper().entriesFromShares(users));

		return params;
    }
    
	@Override
	public JPNotification getNotification () {
		return NotificationList.createNotification( NotificationList.Notifications.GROUP_ADDREMOVE);
	}

    
    @Override
	public MessageConfig getFeedback(ActionStatus actionStatus) {
		// The status is not inspected, so every outcome gets the group-error message.
		return NotificationList.Notifications.GROUP_ERROR.actionBundle;
	}

    @Override
    public HashMap getMetricParams() {
        HashMap metricParams = super.getMetricParams();

        // The chosen list is counted, so picking three users records num_users as 3.
        metricParams.put("num_users", newMembers.size());

        return metricParams;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.SET_ACCOUNT_GROUP_USERS;
    }
}
