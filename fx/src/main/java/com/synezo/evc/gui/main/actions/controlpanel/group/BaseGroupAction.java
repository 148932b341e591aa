/*
 * Shared base for group actions. It holds the group and refreshes the group's member list from
 * TeamworkManager in undo. getParams adds those members and the group name to the inherited
 * parameters, and subclasses supply run.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public abstract class BaseGroupAction extends UserNoteAction  {

    protected UsernoteGroup2 group;

    /**
     * Filled only by undo, and stays null until undo has found the group.
     */
    protected List<UsernoteUser> users;

    public BaseGroupAction(UsernoteGroup2 group) {
        this.group = group;

    }

    @Override
    public ActionStatus undo() {
        // reload the group to get its current members
        UsernoteGroup2 actual = TeamworkManager.getInstance().getGroup(group.getId());
        // An unknown id cancels the action and leaves users at its previous value.
        if( actual == null ) {
            return ActionStatus.CANCEL;
        } else {
            users = actual.getUsers();
            return ActionStatus.OK;
        }
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();
        // The members are converted by UserEntryMapper and stored under USERNOTE_GROUP_USERS. The
        // name comes from the group given at construction, not from the reloaded one.
        params.put(ParameterKeyType.USERNOTE_GROUP_USERS.name(), new UserEntryMapper().entriesFromShares(users));
        params.put(ParameterKeyType.NAME.name(), group.getName());

        return params;
    }
    
    @Override
	public MetricActionNames getMetricName() {
		return null;
	}

}
