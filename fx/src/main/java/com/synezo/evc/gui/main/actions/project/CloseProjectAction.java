package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.dialogs.save.SaveProjectDialogs;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Closes the open project: unsaved changes are saved, discarded or asked about as the
 * AskForSaveType says, then the project leaves the workspace and the editors go back to the
 * control panel with an empty undo history.
 */
public class CloseProjectAction extends Action {

    /**
     * TRUE asks the user whether to save the changes, FALSE discards them, SILENT saves them
     * without asking.
     */
    public enum AskForSaveType {
        TRUE, FALSE, SILENT
    }

    private AskForSaveType askForSave = AskForSaveType.TRUE;

    public void setAskForSaveType(AskForSaveType askForSave) {
        this.askForSave = askForSave;
    }

    public void setAskForSave(AskForSaveType askForSave) {
        setAskForSaveType(askForSave);
    }

    @Override
    public ActionStatus run() {
        EditorManager manager = Application.instance.getEditorManager();
        EVCProjectModel project = manager.getProject();
        if (project == null) {
            return ActionStatus.OK;
        }
        if (Application.instance.getCommandStack().isModified()) {
            if (askForSave == AskForSaveType.TRUE) {
                if (!SaveProjectDialogs.showSaveDialog(Application.instance.getTeamworkManager().getPrototype() != null, true)) {
                    return ActionStatus.CANCEL;
                }
            } else if (askForSave == AskForSaveType.SILENT) {
                ActionStatus saved = new SaveProjectAction().executeNow();
                if (!saved.isOK()) {
                    return saved;
                }
            }
        }
        // The editors end their edit while the project is still open: their palettes let go of
        // its models.
        manager.reopenEditors();
        EVCProjectManagerModel.getEvcProjectManagerModel().removeItem(project);
        project.closeProject();
        Application.instance.getWorkbench().unbindProjectModel(project);
        Application.instance.getWorkbench().hideProjectMenuElements();
        manager.setProject(null);
        GefContext.setProjectModel(null);
        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable() {
        return Application.instance.getEditorManager().getProject() != null;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("FileMenu.Close");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
