/*
 * Opens a packed project file. execute() reads the "path" and "projectName" settings, fills a work
 * folder named by a random id, and builds and opens an EVCProjectModel over that folder. When
 * registering, it then adds the project to the manager, the recent list and the editor.
 * extractProject is the overridable step that fills the folder, so subclasses can change the
 * source while keeping the rest of the sequence. Failures inside the open sequence come back as
 * ActionStatus values, not exceptions.
 */
package com.synezo.evc.gui.main.operations;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.ProjectFileModel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipException;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation controlling the opening of project files.
 */
public class OpenProjectOperation extends EvcBaseOperation {

    protected EVCProjectModel currentProject;
    protected String projectName;
    protected File projectFile;
    protected String tempId;
    /**
     * When false, the project is opened in importing mode and is not added to the manager, the
     * recent list or the editor.
     */
    private boolean registerProject;

    /**
     * The no-argument form registers the opened project.
     */
    public OpenProjectOperation(){
        this(true);
    }

    public OpenProjectOperation(boolean registerProject) {
        super(EVCProjectManagerModel.getEvcProjectManagerModel());

        this.registerProject = registerProject;
    }

    /**
     * Unzips the project file into projectPath. If the archive holds a nested "prototype" folder,
     * its contents are copied up into projectPath and the folder is deleted, so the project files
     * end up at the root of the work folder.
     */
    protected void extractProject(String projectPath) throws Exception {
        FileUtils.unZip(this.projectFile.getPath(), projectPath);

        File oldPrototypePath = new File(projectPath + File.separator + "prototype");
        try{
            if (oldPrototypePath.exists()){
                FileUtils.copyDirectoryTo(oldPrototypePath.getCanonicalPath(), oldPrototypePath.getParentFile().getCanonicalPath());
                FileUtils.deepDeleteDir(oldPrototypePath.getCanonicalPath());
            }
        } catch (Exception ex){
            throw ex;
        }
    }

    @Override
    public ActionStatus doExecute() throws ExecutionException {
        return execute();
    }

    public ActionStatus execute() throws ExecutionException {
        EVCProjectManagerModel model = (EVCProjectManagerModel) getTarget();

        String workRootPath = null;
        try {
            // An IOException from resolving the base path is swallowed; the workspace below is
            // read either way.
            model.setIdentifier(AppPaths.getBasePath() + "work" + File.separator);
        } catch (IOException e) {
        }
        workRootPath = model.getWorkspace();

        SharedPropertyBag p = getSettings();
        // Concatenating with "" turns a missing path into the string "null" rather than throwing
        // here.
        projectFile = new File(p.get("path") + "");
        projectName = (String) p.get("projectName");
        // The random id names both the work folder and its backup folder: for id "123", the work
        // folder is workRoot + "123" and the backup folder is workRoot + "BACKUPS/123". The id may
        // be negative.
        tempId = Long.toString(new Random().nextLong());

        // Without a projectName setting, the name comes from the file name: "shop.vp" gives
        // "shop". A name that does not end in .vp has every ".vp" removed, so "a.vp.bak" gives
        // "a.bak".
        if (projectName == null) {
            if (projectFile.getName().endsWith(".vp")) {
                projectName = projectFile.getName().substring(0, projectFile.getName().length() - 3);
            } else {
                projectName = projectFile.getName().replace(".vp", "");
            }
        }
        File currentProjectDir = null;

        try {
            currentProjectDir = new File(workRootPath + tempId);
            String path = currentProjectDir.getCanonicalPath();

            // A leftover folder with the same id is deleted first, so extraction starts from an
            // empty folder.
            if (currentProjectDir.exists()) {
                FileUtils.deepDelete(path);
            }

            extractProject(path);

            // The model is bound to the work folder and given a ProjectFileModel as storage before
            // openProject() reads it.
            currentProject = new EVCProjectModel(projectName, path, model);
            ProjectFileModel pfm = new ProjectFileModel(currentProject);
            currentProject.setStorage(pfm);
            // A project opened without being registered is read for its parts to be imported.
            currentProject.setImporting(!registerProject);
            currentProject.openProject();
            // the folder manager saves the folders of the tree the Screens palette shows
            currentProject.getFolderManager().setRootFolder(currentProject.getScreenTree().getRoot());
            // The path file records the original file, not the work folder, and the recent list
            // uses it.
            currentProject.setPathFile(projectFile.getAbsolutePath());

            if (this.registerProject) {
                model.addItem(currentProject);
                new File(workRootPath + "BACKUPS" + File.separator + tempId).mkdir();
                Application.instance.getRecentsManager().addRecent(currentProject.getPathFile(), currentProject.getName());
                Application.instance.getEditorManager().setProject(currentProject);
            }

        } catch (VersionException ex) {
            AppLoggers.prototyperLogger.error(this, ex);
            return ActionStatus.PROJECT_ERROR;
        } catch (ZipException ex) {
            AppLoggers.prototyperLogger.error(this, ex);
            return ActionStatus.ZIP_ERROR;
        } catch (Exception e) {
            e.printStackTrace();

            // An exception whose message is exactly "projectName" maps to INVALID_PROJECT_NAME
            // before the generic logging.
            if(e.getMessage() != null && e.getMessage().equals("projectName")){
                return ActionStatus.INVALID_PROJECT_NAME;
            }

            AppLoggers.prototyperLogger.error(this, e);
            // If the model was already built, the failure is logged with the file size and the
            // top-level entries of the work folder to help diagnose a bad archive. Errors while
            // listing are only logged.
            if(currentProject != null){
                File prototypePath = new File(this.currentProject.getPath());

                try {
                    AppLoggers.prototyperLogger.error("File error in prototype. File weights " + projectFile.length() + " bytes.");
                    AppLoggers.prototyperLogger.error("Showing its root level contents in: " + prototypePath.getAbsolutePath());

                    String[] list = prototypePath.list();

                    if (list != null) {
                        for (String d : list) {
                            AppLoggers.prototyperLogger.error(d);
                        }
                    } else {
                        AppLoggers.prototyperLogger.error("Cannot retrieve contents of root path.");
                    }
                } catch (Exception e2) {
                    AppLoggers.prototyperLogger.error("Cannot retrieve contents of root path.\n" + e2.getMessage());
                }
            }

            return ActionStatus.OPEN_ERROR;
        }
        return ActionStatus.OK;
    }

    public EVCProjectModel getCurrentProject() {
        return currentProject;
    }

    /**
     * This operation has no source or target model and no label, and redo and undo return null.
     */
    @Override
    public ModelElement getFirstTargetModel() {
        return null;
    }

    @Override
    public ModelElement getFirstSourceModel() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    @Override
    public ActionStatus doRedo() throws ExecutionException {
        return null;
    }

    @Override
    public ActionStatus doUndo() throws ExecutionException {
        return null;
    }
}
