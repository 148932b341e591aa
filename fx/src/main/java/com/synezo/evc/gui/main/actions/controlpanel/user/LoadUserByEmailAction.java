/*
 * Looks up a user by the email in its parameters and keeps the found user for getUser when the
 * returned status is OK. The status itself is returned either way.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class LoadUserByEmailAction extends UserNoteAction {


    /**
     * Stays null when the lookup status is missing or not OK.
     */
    private UsernoteUser user;

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public ActionStatus run() {

        Pair pair = UserNoteManager.getInstance().findUserByEmail((String) getParams().getValue(ParameterKeyType.EMAIL.name()));
        if (pair.first != null && ((UsernoteStatus) pair.first).isOK()) {
            user = (UsernoteUser) pair.second;
        }
        // The pair's first element is the result even on success, so an OK lookup returns that
        // status object itself.
        return (ActionStatus) pair.first;
    }

    public UsernoteUser getUser() {
        return this.user;
    }

}
