/*
 * A named folder that also serves as a teamwork item and unit. Its name is stored locally, and its
 * model type comes from the root of its tree. getUnitType maps that model type to a teamwork unit
 * type. mergeChildren and getDependantUnits both walk up the parent chain from a folder. Each adds
 * a folder only while it is in the given selection, and shared lists keep any folder from being
 * visited twice.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the Folder model.
 *
 */
public class Folder extends AbstractFolder implements TeamworkItem, ProjectElement, ITeamworkUnit {


    private String folderName;

    /**
     * Keeps the defaults from AbstractFolder's no-argument constructor: a new uuid and no parent.
     */
    public Folder(String name) {
        this.folderName = name;
    }

    public Folder(String name, AbstractFolder parent) {
        super(parent);
        this.folderName = name;

    }

    @Override
    public FolderType getFolderType() {
        return FolderType.FOLDER;
    }

    @Override
    public String getKey() {
        return this.getUuid();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        // DATA_MASTER, and any other type not listed, falls back to FOLDER_SCREEN. The root's
        // model type must be set, because a switch on null throws.
        FolderModelType modelType = this.getModelType();
        switch (modelType) {
            case SCREEN: return TeamworkUnitType.FOLDER_SCREEN;
            case TEMPLATE: return TeamworkUnitType.FOLDER_TEMPLATE;
            case MASTER: return TeamworkUnitType.FOLDER_CUSTOM_COMPONENT;
            case VARIABLE: return TeamworkUnitType.FOLDER_VARIABLE;
            case SCENARIO: return TeamworkUnitType.FOLDER_SCENARIO;
            default: return TeamworkUnitType.FOLDER_SCREEN;
        }

    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> selectedItems, List<TeamworkItem> selectedFolders) {
        List<TeamworkItem> result = new ArrayList<>();
        if (selectedFolders.contains(this)) {
            return result;
        }

        selectedFolders.add(this);
        if (selectedItems.contains(this)) {
            result.add(this);

            if (getParent() instanceof Folder) {
                result.addAll(((Folder)getParent()).mergeChildren(selectedItems, selectedFolders));
            } else if (getParent() instanceof ModelObjectFolder && ((ModelObjectFolder)getParent()).getModelObject() instanceof TeamworkItem) {
                result.addAll(((TeamworkItem)((ModelObjectFolder)getParent()).getModelObject()).mergeChildren(selectedItems, selectedFolders));
            }
        }

        return result;
    }

    @Override
    public EVCProjectModel getProjectModel() {
        // Comes from the manager's active project rather than from the parent chain.
        return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
    }

    @Override
    public Object getReferenced() {
        // Returns a new, unattached Folder with the same name but a fresh uuid.
        return new Folder(this.getName());
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        return folderName;
    }

    @Override
    public void setName(String name) {
        this.folderName = name;
    }

    @Override
    public FolderModelType getModelType() {
        // Reads the type from the tree's root, which is set through RootFolder.setModelType.
        return getRoot().getModelType();
    }

    /** The classic teamwork id of the folder: its key (uuid). */
    @Override
    public String getTeamworkID() {
        return getKey();
    }

    /**
     * The classic dependant units: visitedList stops repeat visits; only a folder found in
     * includeList adds itself, and only then does it walk up. A parent canvas folder hands off to
     * its canvas's dependencies; any other parent ends the walk.
     */
    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
        if (visitedList.contains(this)) {
            return listDependencies;
        }
        // visitedList is shared with every recursive call and grows by one entry for each folder
        // reached.
        visitedList.add(this);
        if (includeList.contains(this)) {
            listDependencies.add(this);
            if (getParent() instanceof Folder) {
                listDependencies.addAll(((Folder) getParent()).getDependantUnits(includeList, visitedList));
            } else if (getParent() instanceof CanvasFolder) {
                listDependencies.addAll(((CanvasFolder) getParent()).getAbstractCanvas().getDependantUnits(includeList, visitedList));
            }
        }
        return listDependencies;
    }
}
