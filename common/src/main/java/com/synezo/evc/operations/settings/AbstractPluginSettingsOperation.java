/*
 * Records a plugin settings object's URL and project key and swaps in new ones, as an undoable
 * edit; the subclass picks the object through getPluginSettings. doExecute records the current
 * pair, reads the new pair from the settings bag under URL and PROJECT, and applies it by calling
 * doRedo. doUndo writes the recorded pair back. Redo and undo only use the stored strings.
 */
package com.synezo.evc.operations.settings;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.plugins.PluginSettings;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractPluginSettingsOperation
        extends EvcBaseOperation {

    protected EVCProjectModel projectModel;
    protected String originalUrl;
    protected String originalProject;
    protected String url;
    protected String project;

    public AbstractPluginSettingsOperation(EVCProjectModel projectModel) {
        super(projectModel);
        this.projectModel = projectModel;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Called again for every read and write, so each step acts on whatever object it returns at
     * that time.
     */
    protected abstract PluginSettings getPluginSettings();

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        originalUrl = getPluginSettings().getUrl();
        originalProject = getPluginSettings().getProjectKey();

        // Both are read as Strings, and a null from the bag is kept and passed to the setters as
        // is.
        url = settings.getTyped(String.class, ParameterKeyType.URL.name());
        project = settings.getTyped(String.class, ParameterKeyType.PROJECT.name());

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getPluginSettings().setUrl(url);
        getPluginSettings().setProjectKey(project);
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getPluginSettings().setUrl(originalUrl);
        getPluginSettings().setProjectKey(originalProject);
        return TaskStatus.OK;
    }

    @Override
    public List<Object> getChangeTargets() {
        List<Object> list = new ArrayList<>();
        list.add(getPluginSettings());
        return list;
    }
}
