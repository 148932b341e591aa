package com.synezo.evc.gui.main.operations;

import com.synezo.evc.gui.main.Application;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionException;

/**
 * Writes the project into its work folder and packs that folder into the project file given by
 * the PATH parameter. The file is first packed beside its destination and then moved over it, so
 * a failed save leaves the previous file in place. With the SAVE parameter false the file is a
 * copy and the project keeps its current file path.
 */
public class SaveProjectOperation {

    private final EVCProjectModel project;
    private OperationParameters parameters = new OperationParameters();
    private boolean keepModified = true;
    private boolean forceSave;

    public SaveProjectOperation(EVCProjectModel project) {
        this.project = project;
    }

    public void setParameters(OperationParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * False when the project needs a full save: the file is written even without listed changes.
     */
    public void setKeepModified(boolean keepModified) {
        this.keepModified = keepModified;
    }

    /**
     * With forceSave false an existing project file is not written again when the project has
     * no changes since it was written (MODIFIED_UNITS and DELETED_UNITS both empty, and no full
     * save asked for through keepModified false).
     */
    public void setForceSave(boolean forceSave) {
        this.forceSave = forceSave;
    }

    /**
     * @return OK once the file is written (or nothing needed writing), FAILED without a path
     */
    public ActionStatus execute() throws ExecutionException {
        String path = parameters.getTyped(String.class, ParameterKeyType.PATH.name());
        if (path == null) {
            return ActionStatus.FAILED;
        }
        File target = new File(path);
        if (!forceSave && keepModified && target.exists() && !Application.instance.getCommandStack().isModified()
                && isEmpty(ParameterKeyType.MODIFIED_UNITS)
                && isEmpty(ParameterKeyType.DELETED_UNITS)) {
            return ActionStatus.OK;
        }
        try {
            SaveInfo info = project.save(project.getTranslatorUtilities(project.getVersion()));
            // the parts that failed were written with their defaults (DocumentWriter); as the classic
            // export does, the file is still written and the errors only reported
            if (info.getError()) {
                AppLoggers.prototyperLogger.error("Save: " + info.getErrorMessage());
            }
            File parent = target.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            if (target.isDirectory()) {
                // a shared prototype's working copy (its teamwork folder's current/) is a folder, not a packed file
                FileUtils.copyDirectoryTo(project.getPath(), target.getPath());
            } else {
                File packed = new File(parent, target.getName() + ".tmp");
                FileUtils.zipProject(project.getPath(), packed.getPath(), Collections.<String>emptyList(),
                        Collections.<String>emptyList());
                Files.move(packed.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception e) {
            throw new ExecutionException("Save: " + path, e);
        }
        if (!Boolean.FALSE.equals(parameters.get(ParameterKeyType.SAVE.name()))) {
            project.setPathFile(target.getAbsolutePath());
        }
        return ActionStatus.OK;
    }

    private boolean isEmpty(ParameterKeyType key) {
        Object units = parameters.get(key.name());
        return !(units instanceof Collection) || ((Collection<?>) units).isEmpty();
    }
}
