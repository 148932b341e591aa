package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.TeamworkManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Teamwork action in charge of updating the current state of the prototype from the server.
 */
public class TeamworkUpdateAction extends TeamworkPrototypeAction {

    boolean forceRefresh;

    boolean forceUpdate;

    @Override
    protected List<TeamworkUnit> getLocalUnits() {
        // local units include all known units
        return new ArrayList<TeamworkUnit>(Application.instance.getTeamworkManager().getAllUnits().values());
    }

    @Override
    public boolean isAvailable() {
        // Offered only while the manager is busy and has pending units.
        boolean hasPending = !Application.instance.getTeamworkManager().getAllUnits().isEmpty();
        if (super.isAvailable() && forceUpdate) {
            return true;
        }
        if (super.isAvailable() && Application.instance.getTeamworkManager().getBusy() && hasPending) {
            return true;
        }
        return false;
    }

    /**
     * Resets the teamwork manager.
     */
    @Override
    protected void applyChanges(TeamworkManager2 manager, List<TeamworkFileChange> changes) {
        // The change list is not used; the whole manager state is reset instead.
        manager.reset();
    }

    @Override
    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    /** Lets the update run even when the manager is not busy or has no pending unit. */
    public void forceUpdate() {
        this.forceUpdate = true;
    }
}
