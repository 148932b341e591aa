/*
 * Share action that invites users to a prototype with chosen roles. getParams builds the dialog's
 * input from team and site users and the prototype's current roles. run takes the invited list
 * from the parameters, drops locked users, and hands the rest to the invitation check in the
 * comment cache. The invited list that run stores also drives getPriority, the metric parameters
 * and the metric name. ShareOptions lets the action run with default parameters when no dialog is
 * shown.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.controlpanel.account.AddEditorsProvider;
import com.synezo.evc.gui.main.actions.project.SaveCloudProjectAction;
import com.synezo.evc.gui.main.dialogs.users.share.ShareUsersMapper;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteRoleType;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.CommentCache;
import com.synezo.util.Pair;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SharePrototypeAction extends TeamworkPrototypeAction implements AddEditorsProvider{
    
    /**
     * Filled only from the pair returned by a successful invitation check.
     */
    protected int pageSize;
    private boolean notify = false;
    private List<UsernoteEntity> fetchedUsers;
    
    /**
     * Null until run executes. getMetricParams and getMetricName check for null, while getPriority
     * reads the list directly.
     */
    private List<Pair<UsernoteEntity, UsernoteRoleType>> invitedUsers;

    /**
     * Whether a successful run is followed by saving the open project.
     */
    private boolean openDialogAfter = true;    

    public SharePrototypeAction(TeamworkPrototype viewer) {
        super(viewer);
    }
    
    public SharePrototypeAction() {
        super();
    }

    @Override
    public String getProjectId() {
        return "sharedialog";
    }
    
    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("FetchUsersProc.0");
    }
    
    @Override
    public String getAccountId() {
        return Messages.getMessage("InviteUsersProc.0");
    }

    @Override
    public ActionStatus run() {
        ActionStatus status = ActionStatus.SUCCESS;        
        // The dialog stores pairs of entity and role under USERNOTE_INVITED_USERS. The raw
        // List.class lookup relies on that element type.
        invitedUsers =  this.params.get(List.class, ParameterKeyType.USERNOTE_INVITED_USERS.name());
        
        // remove locked users from shares
        invitedUsers = invitedUsers.stream().filter(i -> {
            // An invitee unknown to the teamwork manager (null user) is kept. Only a known user
            // whose account is locked is filtered out.
            UsernoteUser u = TeamworkManager.getInstance().getUser(i.first.getId());
            if (u != null && u.isLocked()) {
                return false;
            }
            return true;
        }).collect(Collectors.toList());
        
        Boolean notifyValue = this.params.get(Boolean.class, ParameterKeyType.NOTIFY.name());        
        // notify keeps its earlier value (false at first) when the parameter is absent. It is only
        // overwritten when the parameters carry NOTIFY.
        if (notifyValue != null) {            
            notify = notifyValue;
        } 
        
        return runWithResult(createInviteCheck(invitedUsers));                
    }
    
    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        if (status instanceof UsernoteStatus) {
            int code = ((UsernoteStatus)status).getCode();
            
            // Missing account permissions get an on-site variant of the message when the login
            // session is on-site. The ".onsite" suffix selects a separate message key.
            if (code == ErrorConstants.ERROR_NO_ACCOUNT_PERMISSIONS.getErrorCode()) {
                String message = Messages.getMessage("TeamworkInvite.nopermissions" + (LoginSession.isOnSite() ? ".onsite" : ""));                
                return new MessageConfig(MessageDialogType.WARNING,
                        Messages.getMessage("UsernoteGeneral.errorTitle"), message);
            } else if (code == ErrorConstants.ERROR_NO_PROTOTYPE_PERMISSIONS.getErrorCode()) {
                String message = Messages.getMessage("TeamworkInvite.noPrototypePermissions");                
                return new MessageConfig(MessageDialogType.WARNING,
                        Messages.getMessage("UsernoteGeneral.errorTitle"), message);
            }          
        }
        return super.getFeedback(status);
    }

    private StatusTask createInviteCheck(
        List<Pair<UsernoteEntity, UsernoteRoleType>> list) {
            
        return () -> {
            // checkInvitation returns a pair. A null first element means success, with the fetched
            // users in the second. Otherwise the first element is the failure status.
            Pair usernoteStatus = CommentCache.getInstance().checkInvitation(
                getPrototype(),
                list, notify);
    
            if (usernoteStatus.first == null) {
                fetchedUsers = (List<UsernoteEntity>) usernoteStatus.getSecond();
                return ActionStatus.SUCCESS;
            } else {
                return (ActionStatus) usernoteStatus.first;
            }
        };
    }
    
    @Override
    public long getPriority() {
        // Counts invitees given an editing role who are not already non-viewers. For example, an
        // invitee raised from VIEWER to EDITOR counts 1, a current EDITOR invited as EDITOR counts
        // 0, and an unknown user invited as EDITOR counts 1.
        return invitedUsers.stream().filter((trip) -> (trip.second.canEdit())).filter((trip) -> (isNotViewer(trip))).count();
    }

    protected boolean isNotViewer(Pair<UsernoteEntity, UsernoteRoleType> trip) {
        UsernoteUser u = TeamworkManager.getInstance().getUser((trip.getFirst()).getId());
        // Returns true both for users the teamwork manager does not know and for current viewers.
        if (u!= null && u.getRole() != UsernoteRoleType.VIEWER) {
            return false;
        }
        return true;
    }

    @Override
    public ActionStatus undo() {
        ActionStatus a = super.undo();
        // After the parent's undo succeeds, the open project is saved, but only when
        // openDialogAfter is set and this prototype is the one open in the teamwork session.
        if (a.isOK() && this.openDialogAfter && Application.instance.getTeamworkManager().isOpen(
            this.getPrototype().getId())) {
            new SaveCloudProjectAction().executeNow();            
        }
        return a;
    }
    
    @Override
    public ActionStatus filterStatus(ActionStatus parentStatus) {
        // only successful statuses go through the parent's filter
        return parentStatus.isOK() ? super.filterStatus(parentStatus) : parentStatus;        
    }
    
    @Override
    public OperationParameters getParams() {
        // Starts from the parent's parameters, then adds the user entries, the prototype itself
        // and the editable flag that the share dialog reads.
        OperationParameters params = super.getParams();

        List<UsernoteEntity> users = new ArrayList<>();
        // The candidate list is team users (from the getTeamUsers(true) call) followed by site
        // users. Each is mapped against the prototype's existing roles.
        users.addAll(TeamworkManager.getInstance().getTeamUsers(true));

        users.addAll(TeamworkManager.getInstance().getSiteUsers());

        if (users != null) {
            OperationParameters userParams = new ShareUsersMapper().mapUsersToParameters(
                users, getPrototype().getRoles());

            // Every key the mapper produced is copied into the action's parameters, replacing any
            // earlier value under the same key.
            for (String key : userParams.keys()) {
                params.put(key, userParams.get(key));
            }
        }
        
        params.put(ParameterKeyType.TEAMWORK_PROTOTYPE.name(), getPrototype());
        // EDITABLE reflects whether the application user may edit, not anything about the
        // prototype's roles.
        params.put(ParameterKeyType.EDITABLE.name(), Application.instance.getUserPermissions().canEdit());
        
        return params;
    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("TeamworkMenu.AddRemoveUsers");
    }

    @Override
    public MetricTypes getMetricType() {
        return MetricTypes.USERNOTE_OP;
    }

    @Override
    public HashMap getMetricParams() {
        HashMap h = super.getMetricParams();

        if (invitedUsers != null) {
            int numeditors = 0, numviewers = 0;
            // Only EDITOR and VIEWER roles are counted, so any other role adds to neither total.
            // For example, two editors and one viewer give num_users 3, num_editors 2 and
            // num_viewers 1.
            for (Pair<UsernoteEntity, UsernoteRoleType> m :
                invitedUsers) {
                if (m.getSecond().equals(UsernoteRoleType.EDITOR)) {
                    numeditors++;
                } else if (m.getSecond().equals(UsernoteRoleType.VIEWER)) {
                    numviewers++;
                }
            }
            h.put("num_users", (numeditors + numviewers));
            h.put("num_editors", numeditors);
            h.put("num_viewers", numviewers);
            return h;
        } else {
            return h;
        }
    }

    @Override
    public MetricActionNames getMetricName() {
        // A SHARE metric is reported only when more than one user was invited. With one invitee,
        // none, or before run, the name is null.
        if (invitedUsers != null && invitedUsers.size() > 1) {
            return MetricActionNames.SHARE;
        } else {
            return null;
        }
    }

    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.SHARED);
    }
    
    @Override
    public Action.BackgroundPreExecuteMode getPreExecuteMode() {
        // A shared or read-only prototype runs the pre-execute step in the foreground. Otherwise
        // the step depends on whether a dialog exists.
        return getPrototype().isShared() || getPrototype().isReadOnly() ? 
                Action.BackgroundPreExecuteMode.FOREGROUND : Action.BackgroundPreExecuteMode.WHEN_DIALOG_EXISTS;
    }

    @Override
    protected boolean requiresTeamworkConnection() {
        return false;
    }
    
    @Override
    public boolean isAvailable() {
        // Requires a prototype in addition to the parent's availability rules.
        if (super.isAvailable() && getPrototype() != null) {
            return true;
        }
        return false;
    }

    public void setOpenDialogAfter(boolean openDialogAfter) {
        this.openDialogAfter = openDialogAfter;
    }
    

    /**
     * Created once for each action. Its methods write into this action's parameters.
     */
    private final ShareOptions options = new ShareOptions();

    /** The options the share runs with when no dialog asks for them. */
    public ShareOptions getOptions() {
        return options;
    }

    /** The share's parameters when it runs without its dialog. */
    public class ShareOptions {

        /** Takes the parameters the share dialog starts with, with no one newly invited and no notification. */
        public void applyDefaults() {
            // Assigns the enclosing action's params field, so a later run reads these values
            // instead of dialog input. The empty invited list then reaches the invitation check
            // with no one in it.
            params = getParams();
            params.put(ParameterKeyType.USERNOTE_INVITED_USERS.name(), new ArrayList<>());
            params.put(ParameterKeyType.NOTIFY.name(), false);
        }
    }
}
