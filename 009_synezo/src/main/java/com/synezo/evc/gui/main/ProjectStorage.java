package com.synezo.evc.gui.main;

import com.synezo.AppPaths;
import com.synezo.util.file.FileUtils;

import java.io.IOException;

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

    // Members used by the sign-in actions (f15tw2).

    /**
     * Deletes the local cache: the working copies (simulation bean, review copy) kept in the
     * "local" folder for projects opened without a working directory.
     */
    public void clearCache() throws IOException {
        FileUtils.deepDeleteDir(AppPaths.getBasePath() + "local");
    }
}
