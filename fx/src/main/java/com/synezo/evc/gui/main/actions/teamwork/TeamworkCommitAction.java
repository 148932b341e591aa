package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.teamwork.TeamworkManager2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Teamwork action in charge of publishing the current state of the prototype in the server.
 */
@Deprecated
public class TeamworkCommitAction extends TeamworkPrototypeAction {

    /**
     * Units chosen by the caller. getLocalUnits and isAvailable are driven by this list.
     */
    private List<TeamworkItem> selectedUnits;

    /**
     * Constructor selecting a list of {@link TeamworkItem} from which operations will
     * be run.
     *
     * @param units to be used when applying the operation.
     */
    public TeamworkCommitAction(List<TeamworkItem> units) {
        selectedUnits = units;
        localOnly = true;
    }

    /**
     * Constructor selecting the {@link TeamworkItem} from which operations will
     * be run.
     *
     * @param unit to be used when applying the teamwork operation.
     */
    public TeamworkCommitAction(TeamworkItem unit) {
        selectedUnits = new ArrayList<>();
        selectedUnits.add(unit);
        localOnly = true;
    }

    /**
     * Builds the publish set in three steps. First, local candidates: the selected units, owned
     * units with a unit file but no secondary file, and all owned business objects. Second,
     * selected units known on the server together with their available children. Third, a
     * conversion to the manager's own unit objects.
     */
    @Override
    protected List<com.synezo.teamwork.model.TeamworkUnit> getLocalUnits() {
        TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();
        List<TeamworkItem> localTeamworkUnits = new ArrayList<>();
        localTeamworkUnits.addAll(selectedUnits);
        for (com.synezo.teamwork.model.TeamworkUnit unit : teamworkManager.getOwnedUnits()) {
            File unitSecondaryFile = TeamworkUnitUtils.resolveSecondaryXmlFile(teamworkManager, unit.getKey());
            File unitFile = TeamworkUnitUtils.resolveXmlFile(teamworkManager, unit.getKey());
            TeamworkItem twUnit = TeamworkUnitUtils.findUnitOfType(unit.getKey(), unit.getType(),
                EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject());
            if (twUnit != null) {
                // no secondary file but an existing unit file
                if ((unitSecondaryFile == null || !unitSecondaryFile.exists()) && unitFile != null && unitFile.exists()) {
                    localTeamworkUnits.add(twUnit);
                }
                // all Business Objects are included
                if (twUnit.getUnitType().equals(TeamworkUnitType.BUSINESS_OBJECT) && !localTeamworkUnits.contains(twUnit)) {
                    localTeamworkUnits.add(twUnit);
                }
            }
        }
        // The set keeps each unit once, even when it is both selected and a child of another
        // selected unit. The resulting order is not defined.
        HashSet<TeamworkItem> validUnits = new HashSet<>();
        List<String> serverUnitIds = Application.instance.getTeamworkManager().getAllUnits().values().stream()
                .map(serverUnit -> serverUnit.getKey())
                .collect(Collectors.toList());
        // A selected unit that is unknown on the server or unavailable contributes nothing, not
        // even its children.
        for (TeamworkItem specificTeamworkUnit : selectedUnits) {
            //add the first unit and its children
            if (hasRemoteCopy(specificTeamworkUnit) && serverUnitIds
                    .contains(specificTeamworkUnit.getKey())) { //only if the actual unit has remote copy
                validUnits.add(specificTeamworkUnit);

                //collect children
                for (TeamworkItem childUnit : new ArrayList<TeamworkItem>(collectChildUnits(specificTeamworkUnit, localTeamworkUnits))) {
                    if (hasRemoteCopy(childUnit)) {
                        validUnits.add(childUnit);
                    }
                }
            }
        }
        List<com.synezo.teamwork.model.TeamworkUnit> selection = new ArrayList<>();
        for (TeamworkItem unit : validUnits) {
            // Units the manager no longer reports as available are dropped at this last step.
            if (teamworkManager.isUnitAvailableToMe(unit.getKey())) {
                selection.add(teamworkManager.findUnit(unit.getKey()));
            }
        }

        return selection;
    }

    /**
     * A remote copy is judged only by isUnitAvailableToMe.
     */
    private boolean hasRemoteCopy(TeamworkItem teamworkUnit) {
        return Application.instance.getTeamworkManager().isUnitAvailableToMe(teamworkUnit.getKey());
    }

    /**
     * Collects the children of a given unit.
     *
     * @param selectedUnit     the parent unit.
     * @param localTeamworkUnits a list specifying a limited number of child units.
     * @return a list of children of the parent unit.
     */
    private List<TeamworkItem> collectChildUnits(TeamworkItem selectedUnit, List<TeamworkItem> localTeamworkUnits) {
        List<TeamworkItem> children = new ArrayList<>();
        List<TeamworkItem> selectedUnitChildren = selectedUnit.getTeamworkReferences(localTeamworkUnits, new ArrayList<>());
        children.addAll(selectedUnitChildren);
        return children;
    }

    /**
     * Removes the cached units of the changes.
     */
    @Override
    protected void applyChanges(TeamworkManager2 teamworkManager, List<TeamworkFileChange> affectedChangeEntries) {
        teamworkManager.removeCachedUnits(changes.stream()
            .map(TeamworkFileChange::getId).collect(Collectors.toList()));
    }

    /**
     * Only enables the operation if all the specific {@link TeamworkItem}s are known and available.
     */
    @Override
    public boolean isAvailable() {
        boolean available = super.isAvailable();
        if (available) {
            HashMap<String, com.synezo.teamwork.model.TeamworkUnit> allUnits = Application.instance.getTeamworkManager().getAllUnits();
            TeamworkManager2 teamworkManager = Application.instance.getTeamworkManager();
            // One unknown or unavailable selected unit disables the action. An empty selection
            // keeps the inherited result.
            for (TeamworkItem specificTeamworkUnit : selectedUnits) {
                available &= allUnits.get(specificTeamworkUnit.getKey()) != null && teamworkManager
                    .isUnitAvailableToMe(specificTeamworkUnit.getKey());
            }
        }
        return available;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("TeamworkCommitAction.name");
    }

    @Override
    public HashMap<String, Object> getMetricParams() {
        HashMap<String, Object> params = super.getMetricParams();
        // "specific" tags metrics of publishes limited to chosen units.
        params.put("specific", true);
        return params;
    }

    @Override
    public String getTooltip() {
        return Messages.getMessage("CommentsRequirementsToolbar.commit");
    }
}
