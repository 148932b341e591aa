package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.shared.ConnectToUsernoteAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * On mouse up stores the current project in the panel and runs the connect
 * action for it.
 */
class ProjectSelectListener implements MouseListener {

    /** The panel to work with. */
    final UserNoteSignInPanel owner;

    /** The action run on click. */
    private final ConnectToUsernoteAction projectAction;

    /** Creates the listener for the given panel and action. */
    ProjectSelectListener(final UserNoteSignInPanel parent,
            final ConnectToUsernoteAction projectAction) {
        this.owner = parent;
        this.projectAction = projectAction;
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        // Do nothing by default
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // Do nothing by default
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        // The project is stored in the panel before the action runs, so both see the same project.
        // The cast requires a ScenarioProjectModel.
        owner.model = (ScenarioProjectModel) EVCProjectManagerModel
                .getEvcProjectManagerModel().getCurrentProject();

        projectAction.setUser(owner.model);

        // Runs on every mouse up, with any button.
        projectAction.run();
    }
}
