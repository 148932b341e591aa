/*
 * Top of a folder tree. It holds the project that getProject calls from folders below return, and
 * it reports no parent and no type.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.projects.EVCProjectModel;

public class RootFolder extends AbstractFolder {
    EVCProjectModel project;

    public RootFolder(EVCProjectModel project) {
        this.project = project;
    }

    @Override
    public FolderType getType() {
        // Returns null instead of a FolderType, so callers must handle null.
        return null;
    }

    @Override
    public AbstractFolder getParentFolder() {
        // Always null, so walks up the parent chain stop here.
        return null;
    }

    @Override
    public AbstractFolder getRootFolder() {
        return this;
    }

    @Override
    public EVCProjectModel getProject(){
        return project;
    }

    @Override
    public String getId() {
        return null;
    }
}
