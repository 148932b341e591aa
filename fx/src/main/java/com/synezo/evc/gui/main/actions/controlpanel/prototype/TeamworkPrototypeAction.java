package com.synezo.evc.gui.main.actions.controlpanel.prototype;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkLegacyUpgradeAction;
import com.synezo.evc.gui.main.actions.teamwork.TeamworkOpenProjectAction;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.actions.UserNoteAction;
import com.synezo.utils.status.ActionStatus;

/**
 * Base class for Teamwork Prototype actions
 *
 */
public abstract class TeamworkPrototypeAction extends UserNoteAction {

    private TeamworkPrototype prototype;

    public TeamworkPrototypeAction() {

    }

    public TeamworkPrototypeAction(TeamworkPrototype prototype) {
        this.prototype = prototype;
    }

    /**
     * Uses the constructor prototype first, then the current Teamwork prototype when Teamwork is
     * active, else null. undo() requires a non-null result.
     */
    protected TeamworkPrototype getPrototype() {
        if (prototype != null) {
            return prototype;
        } else if (Application.instance.getTeamworkManager().getBusy()) {
            return Application.instance.getTeamworkManager().getPrototype();
        }
        return null;
    }

    @Override
    public ActionStatus undo() {
        ActionStatus status = ActionStatus.STATUS_OK;

        // The legacy upgrade runs only for read-only prototypes whose subclass requires the owner.
        // Otherwise a published prototype may need an open Teamwork connection.
        if (getPrototype().isReadOnly() && requiresPrototypeOwner()) {
            String key = getPrototype().getKey();

            ActionStatus actionStatus = new TeamworkLegacyUpgradeAction(getPrototype()).executeNow();
            if (!actionStatus.isOK()) {
                return actionStatus;
            }

            // Without an explicit prototype, getPrototype() reads the current one again on each call,
            // so only the explicit case needs replacing.
            if (prototype != null) {
                //An explicitly given prototype is re-fetched by its key after the upgrade
                prototype = TeamworkManager.getInstance().getPrototypes().stream()
                        .filter(prot -> key.equals(prot.getKey()))
                        .findFirst().get();
            }

            if (getPrototype().isReadOnly()) {
                //Still read-only after the upgrade: ask for a retry
                return ActionStatus.STATUS_RETRY;
            }
        } else if(getPrototype().isShared()) {
            // A connection is attempted only when the subclass requires it, and a failed open
            // cancels the action.
            if (requiresTeamworkConnection() && !new TeamworkOpenProjectAction(getPrototype()).executeNow().isOK()) {
                return ActionStatus.STATUS_CANCELLED;
            }
        }

        return status;
    }

    /**
     * Subclasses override these hooks to skip the upgrade or the connection step.
     */
    protected boolean requiresPrototypeOwner() {
        return true;
    }

    protected boolean requiresTeamworkConnection() {
        return true;
    }

}
