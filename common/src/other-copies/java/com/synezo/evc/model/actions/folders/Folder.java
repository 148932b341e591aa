/*
 * A regular folder that acts as a teamwork unit identified by its UUID. Its dependency walk adds
 * itself and then climbs to the parent folder, or to a canvas folder's canvas, but only while each
 * unit on the way is in the include list. Its project is the manager's current project, not the
 * one on the folder chain, and its clone is a fresh, unattached folder with the same name.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a normal folder
 */
public class Folder extends AbstractFolder implements ITeamworkUnit, GraphAware {

    public Folder(String name) {
        super(name);
    }

    public Folder(String name, AbstractFolder parentFolder) {
        super(name, parentFolder);
    }

    public FolderType getType() {
        return FolderType.FOLDER;
    }

    @Override
    public String getTeamworkID() {
        return getUuid();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.FOLDER;
    }

    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<>();
        // The visited list makes each unit answer at most once per walk, even when it is reached
        // again.
        if (visitedList.contains(this)) {
            return listDependencies;
        }
        visitedList.add(this);
        // A unit outside the include list returns nothing and stops the climb. If the list holds
        // F2 but not its parent F1, the result is [F2], and F1's own parent is never reached.
        if (includeList.contains(this)) {
            listDependencies.add(this);
            if (getParentFolder() instanceof Folder) {
                listDependencies.addAll(((Folder) getParentFolder()).getDependantUnits(includeList, visitedList));
            } else if (getParentFolder() instanceof CanvasFolder) {
                listDependencies.addAll(((CanvasFolder) getParentFolder()).getAbstractCanvas().getDependantUnits(includeList, visitedList));
            }
        }
        return listDependencies;
    }

    @Override
    public EVCProjectModel getProject() {
        // Returns the current project from the manager, whatever this folder's parent chain holds.
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    }

    @Override
    public Object getClone() {
        // Only the name is copied. The clone gets a new UUID and has no parent or children.
        return new Folder(getName());
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getLastDate() {
        return "";
    }

}
