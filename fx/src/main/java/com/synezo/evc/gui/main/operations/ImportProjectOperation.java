/*
 * Opens a project from an existing directory instead of an archive. execute() reads the "path"
 * setting before the inherited open sequence runs, and extractProject then copies that directory
 * into the temporary work folder.
 */
package com.synezo.evc.gui.main.operations;

import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.ActionStatus;

import org.eclipse.core.commands.ExecutionException;

public class ImportProjectOperation extends OpenProjectOperation {

    private String sourcePath;

    @Override
    protected void extractProject(String projectPath) throws Exception {
        FileUtils.copyDirectoryTo(sourcePath, projectPath);
    }

    public String getName() {
        return "importProject";
    }

    @Override
    public ActionStatus execute() throws ExecutionException {
        SharedPropertyBag p = getSettings();

        sourcePath = (String) p.get("path");

        return super.execute();
    }
}
