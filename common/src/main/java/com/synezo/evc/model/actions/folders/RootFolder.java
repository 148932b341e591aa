/*
 * Top of a folder tree. It reports no parent and is its own root. It holds the project model and
 * the model type that descendant folders read through getRoot.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.projects.EVCProjectModel;

public class RootFolder extends AbstractFolder {
    private FolderModelType modelType;
    EVCProjectModel projectModel;

    public RootFolder(EVCProjectModel projectModel){
        this.projectModel = projectModel;
    }

    @Override
    public FolderType getFolderType() {
        // A root has no folder type.
        return null;
    }

    @Override
    public AbstractFolder getParent() {
        // Returns null whatever the inherited field holds. This is what stops upward walks such as
        // getRoot here.
        return null;
    }

    @Override
    public AbstractFolder getRoot() {
        return this;
    }

    @Override
    public EVCProjectModel getProjectModel() {
        return projectModel;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void setName(String name) {
        //nothing to do
    }

    /**
     * Must be set before descendants call getModelType or Folder.getUnitType.
     */
    public void setModelType(FolderModelType modelType) {
        this.modelType = modelType;
    }

    @Override
    public FolderModelType getModelType() {
        return modelType;
    }
}
