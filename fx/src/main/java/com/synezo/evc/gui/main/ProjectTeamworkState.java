package com.synezo.evc.gui.main;

import com.synezo.evc.model.teamwork.TeamworkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The teamwork state of the open project: the units that the revisions applied since the last
 * reset changed.
 */
public class ProjectTeamworkState {

    private final List<TeamworkItem> changedUnits = new ArrayList<>();

    /** Records the units that applied revisions changed. */
    public void updateUnits(List<TeamworkItem> units) {
        for (TeamworkItem unit : units) {
            if (!changedUnits.contains(unit)) {
                changedUnits.add(unit);
            }
        }
    }

    /** Recomputes the state after the project was reset: no applied change is pending any more. */
    public void updateState() {
        changedUnits.clear();
    }

    public List<TeamworkItem> getChangedUnits() {
        return changedUnits;
    }
}
