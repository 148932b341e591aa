/*
 * Force-unlock action that releases the blocks other users hold on a prototype's units. undo opens
 * the prototype and gathers the distinct owners of its units into lockedUsers. getParams then puts
 * those owners into the parameters, with the current user split out as owner when applicable. run
 * sends the selected users to the comment cache. After a successful result, filterStatus removes
 * their units from the session and fires a property change on the matching model items.
 * lockedUsers and usersToUnblock are shared between these steps, so the order undo, getParams,
 * run, filterStatus matters.
 */
package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.OpenProjectAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkReconnectAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkUnitUtils;
import com.synezo.evc.gui.main.dialogs.users.UserEntryMapper;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class UnlockOthersPrototypeAction extends TeamworkPrototypeAction {

    /**
     * Owners found by undo. getParams removes the current user from this list, and getFeedback
     * treats an empty list as "no locks".
     */
    private List<UsernoteUser> lockedUsers;
    private List<UsernoteUser> usersToUnblock;

    /**
     * Set to true only when undo finds no unit owners.
     */
    private boolean nothingToUnblock;
    
    public UnlockOthersPrototypeAction() {        
        lockedUsers = new ArrayList<>();
    }
    
    public UnlockOthersPrototypeAction(TeamworkPrototype viewer) {
        super(viewer);
    }
    
    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("TWUnblockOthersAction.fetchMessage");
    }
    
    @Override
    public String getAccountId() {
        return Messages.getMessage("TWUnblockOthersAction.performMessage");
    }    

    @Override
    public ActionStatus undo() {
        // Opens the prototype to learn which units exist. Any status other than SUCCESS stops the
        // collection and is returned as is.
        OpenProjectAction openAction = new OpenProjectAction(getPrototype(), false, false);
        ActionStatus status = openAction.executeNow();
        
        if (!status.matches(ActionStatus.SUCCESS)) {
            return status;
        }
        
        List<TeamworkUnit> all = openAction.getUnits();
        List<TeamworkUnit> units = new ArrayList<>(all);
        
        // also take the session's units when the session holds this prototype
        if (Application.instance.getTeamworkManager().isOpen(getPrototype().getId())) {
            // When the session holds this prototype, the session's owned units are added as well.
            // The contains check keeps a unit from being listed twice.
            Application.instance.getTeamworkManager().getOwnedUnits().forEach((u) -> {
                if (!units.contains(u)) {
                    units.add(u);
                }
            });
        }   
        
        nothingToUnblock = false;
        
        // owners of the collected units
        lockedUsers = units.stream().map((u) -> u.getOwner()).distinct().collect(Collectors.toList());
                
        if (lockedUsers.isEmpty()) {
            nothingToUnblock = true;
            // With no owners there is nothing to release, and the action reports NOTHING_TO_DO.
            return ActionStatus.NOTHING_TO_DO;
        }
                                                
        return status;
    }

    @Override
    public ActionStatus run() {                
        usersToUnblock = params.get(List.class, ParameterKeyType.USERNOTE_USERS.name());
        
        // if it includes the current user, reconnect first
        if (usersToUnblock.stream().anyMatch(u -> u.getEmail().equals(UserSession.getInstance().getUser().getEmail()))) {
            TeamworkReconnectAction a = new TeamworkReconnectAction();
            a.refresh();
            ActionStatus aStatus = a.executeNow();                    
            if (!aStatus.isOK()) {
                return aStatus;
            }
        }
        
        return runWithResult(createUnblockCheck(getPrototype(), usersToUnblock));
    }

    private StatusTask createUnblockCheck(
        TeamworkPrototype prototype, List<UsernoteUser> list) {

        return () -> {            
            UsernoteStatus status = CommentCache.getInstance().unblockUsers(prototype, list);

            // A null status from unblockUsers counts as success. Any non-null status is returned
            // unchanged.
            if (status == null) {
                return ActionStatus.SUCCESS;
            } else {
                return status;
            }        
        };
    }

    @Override
    public ActionStatus filterStatus(ActionStatus parentStatus) {
        // Local blocks are cleared only after the parent's filter has accepted the result.
        ActionStatus a = super.filterStatus(parentStatus);        
        
        // remove blocks only if all has gone fine
        if (a.isOK()) {
            List<TeamworkUnit> toRemove = new ArrayList<>();
            
            // Matching units are gathered first and removed afterwards, so the owned-units
            // collection is not changed while the stream walks it. Units are matched by the
            // owner's id against each unblocked user's id.
            Application.instance.getTeamworkManager().getOwnedUnits().stream().forEach(e -> {
                if (usersToUnblock.stream().anyMatch(u -> e.getOwner().getId().equals(u.getId()))) {
                    toRemove.add(e);
                }
            });

            toRemove.stream().forEach(e -> {
                Application.instance.getTeamworkManager().removeUnit(e);
                // The unit's key is used to look up the matching item in the current project. Only
                // items that are PropertyModel instances get the "p_teamwork_block" change event.
                TeamworkItem u =
                    TeamworkUnitUtils.findUnitByName(e.getKey(),
                        EVCProjectManagerModel.
                        getEvcProjectManagerModel().getCurrentProject());

                if (u instanceof PropertyModel) {
                    ((PropertyModel) u).firePropertyChange("p_teamwork_block", null,
                        null);
                }
            });            
        }
        
        return a;
    }
    
    @Override
    public boolean isAvailable() {
        // Not offered for shared prototypes.
        if (super.isAvailable() && getPrototype() != null && !getPrototype().isShared()) {
            return true;
        }
        return false;
    }

    @Override
    public OperationParameters getParams() {
        UsernoteUser currentUser = UserSession.getInstance().getUser();
        
        // the current user goes apart as owner when this prototype is the session's one
        if ((getPrototype().equals(Application.instance.getTeamworkManager().getPrototype())
            && lockedUsers.remove(currentUser))) {
            params.put(ParameterKeyType.OWNER.name(),
                new UserEntryMapper().entryFromModel(currentUser));
        } else {
            params.put(ParameterKeyType.OWNER.name(), null);
        }
        
        // The entries built here are the users the dialog offers for unblocking. After the removal
        // above, the session user is not among them.
        params.put(ParameterKeyType.USERNOTE_USERS.name(),
        new UserEntryMapper().entriesFromShares(lockedUsers));

        return params;
    }
    
    @Override
    public JPNotification getNotification() {
        return NotificationList.createNotification(NotificationList.Notifications.TW_UNLOCK_OTHERS);
    }
    
    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        // A missing prototype keeps the parent's feedback.
        if (status.getCode() == ErrorConstants.ERROR_PROTOTYPE_NOT_EXISTS.getErrorCode()) {
            return super.getFeedback(status);
        } else if (lockedUsers != null && lockedUsers.isEmpty()){
            MessageConfig config = new MessageConfig(Messages.getMessage("Notifications.noLocks"));
            config.setSilent(true);
            return config;
        }
        return NotificationList.Notifications.NEED_TW_OWNER_PERMISSION.actionBundle;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_FORCE_UNLOCK;
    }
    
}
