/*
 * Shows a group's members without changing anything. run returns OK at once, so the member data
 * comes only from the inherited undo and getParams. The view metric is marked to be sent on cancel
 * as well.
 */
package com.synezo.evc.gui.main.actions.controlpanel.group;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.usernote.model.UsernoteGroup2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ViewGroupAction extends BaseGroupAction {
    public ViewGroupAction(UsernoteGroup2 group) {
		super(group);
	}

    @Override
	public String getAccountId() {
        return Messages.getMessage("UsernoteViewGroupMember.message");
    }

    @Override
    public ActionStatus run() {
    	// There is no manager call, and nothing is passed to runWithResult.
    	return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.VIEW_ACCOUNT_GROUP;
    }

    @Override
    public boolean isSendMetricOnCancel() {
        return true;
    }
}
