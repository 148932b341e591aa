/*
 * Supplies the parameters for viewing one user's groups. getParams adds the user's groups, mapped
 * to entries, and the display name, while run only reports OK. The VIEW_USER_GROUPS metric is sent
 * even when the action is cancelled.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

public class ViewUserGroupsAction extends UserNoteAction{

    protected UsernoteUser user;
    protected List<UsernoteGroup2> userGroups;

    public ViewUserGroupsAction(UsernoteUser user) {
        this.user = user;
    }

    @Override
    public ActionStatus run() {
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.VIEW_USER_GROUPS;
    }

    @Override
    public boolean isSendMetricOnCancel() {
        return true;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters s = super.getParams();
        // The mapping runs on each getParams call, so the entries reflect the user's groups at
        // that moment.
        s.put(ParameterKeyType.USERNOTE_GROUP_USERS.name(), new UserEntryMapper().entriesFromGroups(user.getGroups()));
        s.put(ParameterKeyType.NAME.name(), user.getDisplayName());
        return s;
    }
}
