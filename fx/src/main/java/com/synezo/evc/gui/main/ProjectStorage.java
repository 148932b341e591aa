package com.synezo.evc.gui.main;

import com.synezo.AppPaths;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.logs.AppLoggers;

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

    // Members used by the sign-in actions.

    /**
     * Deletes the local cache: the working copies (simulation bean, review copy) kept in the
     * "local" folder for projects opened without a working directory.
     */
    public void clearCache() throws IOException {
        FileUtils.deepDeleteDir(AppPaths.getBasePath() + "local");
    }

    /**
     * Copies a local project file into a folder (a shared local project kept in the teamwork
     * folder of the prototype it became); a copy that fails is logged.
     */
    public void transferProject(String projectFile, String folder) {
        try {
            FileUtils.copyToDirectory(projectFile, folder);
        } catch (IOException e) {
            AppLoggers.prototyperLogger.error("Could not copy " + projectFile + " to " + folder, e);
        }
    }
}
