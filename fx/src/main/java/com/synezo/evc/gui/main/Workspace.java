package com.synezo.evc.gui.main;

import com.synezo.evc.persistence.recent.RecentsManager;

/**
 * The user's projects as the control panel lists them: the recent local projects and the
 * teamwork prototypes of the account, with whether teamwork projects are listed at all.
 */
public class Workspace {

    private boolean teamworkEnabled;

    /**
     * Whether the teamwork server's lists are awaited; the start hands it to the teamwork model, and while it is on the
     * control panel's cloud and team tables show their no-connection banner. No part fetches those lists, so it is off.
     */
    public boolean getTeamworkConfig() {
        return teamworkEnabled;
    }

    public void setTeamworkConfig(boolean teamworkEnabled) {
        this.teamworkEnabled = teamworkEnabled;
    }

    /** Links the recent teamwork entries to the prototypes known now and shows the list again. */
    public void update() {
        RecentsManager recents = Application.instance.getRecentsManager();
        if (recents != null) {
            recents.updateTeamworkRecents();
        }
    }

    /**
     * Reloads the recent teamwork entries after the server's projects changed: entries of deleted
     * or no longer editable prototypes are dropped.
     */
    public void refresh() {
        RecentsManager recents = Application.instance.getRecentsManager();
        if (recents != null) {
            recents.refreshTeamworkRecents();
        }
    }
}
