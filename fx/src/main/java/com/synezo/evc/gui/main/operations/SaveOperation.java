package com.synezo.evc.gui.main.operations;

import com.synezo.evc.model.projects.EVCProjectModel;

/**
 * A project save that also carries the kind of file it exports and whether it runs without any
 * message to the user.
 */
public class SaveOperation extends SaveProjectOperation {

    private int exportType;
    private boolean silent;

    public SaveOperation(EVCProjectModel project) {
        super(project);
    }

    public int getExportType() {
        return exportType;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
