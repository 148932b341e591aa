/*
 * Restores the comments of the current project. run wraps a RestoreCommentsOperation for
 * EVCProjectManagerModel's current project in a CompoundCommand and passes it to executeForced on
 * the command stack. As a ProjectProvider, the action reports the comment collection of the editor
 * manager's project, which it obtains separately from the project that run uses.
 */
package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ProjectProvider;
import com.synezo.evc.operations.commentables.comments.RestoreCommentsOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class CreateCommentsAction extends Action implements ProjectProvider {

    @Override
    public ActionStatus run() {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        RestoreCommentsOperation createCommentOperation = new RestoreCommentsOperation(project);

        return Application.instance.getCommandStack().executeForced(new CompoundCommand(createCommentOperation));
    }

    @Override
    public String getMenuLabel() {
        return "";
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    @Override
    public List<ProjectElement> getProjects() {
        List<ProjectElement> projectItems = new ArrayList<>();
        // Returns a new one-element list on every call.
        projectItems.add(Application.instance.getEditorManager().getProject().getCommentCollection());
        return projectItems;
    }

}
