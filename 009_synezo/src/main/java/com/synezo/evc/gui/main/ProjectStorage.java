package com.synezo.evc.gui.main;

/**
 * Where the open project keeps its working files. With a working directory, the simulation bean
 * and the review copy are written under it; without one (the program sets none) they go to the
 * local cache.
 */
public class ProjectStorage {

    private String workingDirectory;

    public boolean hasWorkingDirectory() {
        return workingDirectory != null;
    }

    public String getWorkingDirectory() {
        return workingDirectory;
    }
}
