/*
 * Invites several users at once. run turns the USERNOTE_USERS list of address and flag pairs into
 * address and role pairs, dropping null or empty addresses. The task then sends that list to the
 * user-note manager. getPriority counts editors and countReviewers counts reviewers.
 * getMetricParams uses both counts, so it depends on run having built the list.
 */
package com.synezo.evc.gui.main.actions.controlpanel.user;

import com.synezo.evc.gui.main.actions.controlpanel.account.AddEditorsProvider;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.server.model.user.RoleType;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.usernote.UserNoteManager;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteUsersAction extends UserNoteAction implements AddEditorsProvider {

    /**
     * Built anew on each run and null before the first run.
     */
    private List<Pair<String, RoleType>> invitees;

    @Override
    public String getProjectId() {
        return "inviteusers";
    }

    @Override
    public ActionStatus run() {
        List<Pair<String, Boolean>> inviteesList = (List<Pair<String, Boolean>>) params.get(List.class, ParameterKeyType.USERNOTE_USERS.name());

        invitees = new ArrayList<>();
        // Example: [(a, true), ("", false), (b, false)] becomes [(a, REVIEWER), (b, EDITOR)], and
        // the empty address is skipped.
        for (Pair<String, Boolean> item : inviteesList) {
            if (item.first != null && !item.first.isEmpty()) {
                // the flag marks reviewers
                RoleType role = item.second?  RoleType.REVIEWER : RoleType.EDITOR;
                invitees.add(new Pair<>(item.first, role));
            }
        }
        return runWithResult(createTask());
    }

    protected StatusTask createTask() {
        return () -> {
            UsernoteStatus status = UserNoteManager.getInstance().inviteUsers(invitees);
            // A null or non-OK status is returned unchanged as the task result.
            if (status != null && status.isOK()) {
                return ActionStatus.OK;
            } else {
                return status;
            }
        };
    }

    @Override
    public long getPriority() {
        // Number of EDITOR invitees, e.g. 1 for the example list in run.
        return invitees.stream().filter(pair -> pair.getSecond().equals(RoleType.EDITOR)).count();
    }

    public long countReviewers() {
        return invitees.stream().filter(pair -> pair.getSecond().equals(RoleType.REVIEWER)).count();
    }

    @Override
    public HashMap getMetricParams() {
        HashMap params = super.getMetricParams();
        long numEditors = getPriority();
        long numViewers = countReviewers();
        // num_users is the sum of both counts, which equals the list size because run gives every
        // entry either EDITOR or REVIEWER.
        params.put("num_users", numEditors+numViewers);
        params.put("num_editors", numEditors);
        params.put("num_viewers", numViewers);
        return params;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.INVITE_ACCOUNT_USERS;
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.NEW_USERS);
    }
}
