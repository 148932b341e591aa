package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.ConnectToUsernoteAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * On click runs the connect action when no profile is signed in, otherwise
 * toggles the popup of a {@link BadgedIconView}.
 */
class NoteMouseListener implements MouseListener {

    /** The panel to work with. */
    final BadgedIconView owner;

    /** The action run when no profile is signed in. */
    private final ConnectToUsernoteAction projectAction;

    /**
     * Instantiates a new note mouse listener.
     * 
     * @param view
     *            the view
     * @param projectAction
     *            the project action
     */
    NoteMouseListener(final BadgedIconView view,
            final ConnectToUsernoteAction projectAction) {
        this.owner = view;
        this.projectAction = projectAction;
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        // With no signed-in profile, the connect action runs for the current project. The cast
        // requires a ScenarioProjectModel.
        if (UsernoteSession.getInstance().getProfile() == null) {
            ScenarioProjectModel projectModel = (ScenarioProjectModel) EVCProjectManagerModel
                    .getEvcProjectManagerModel().getCurrentProject();

            projectAction.setUser(projectModel);
            projectAction.run();
        } else if (BadgedIconView.getPopup(owner) != null && !BadgedIconView.getPopup(owner).isDisposed()
                && BadgedIconView.getPopup(owner).isVisible()) {
            // A popup that is open and visible is closed. A missing, disposed or hidden popup is
            // opened again below.
            BadgedIconView.getPopup(owner).close();
        } else {
            owner.showPopup();
        }
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        // Do nothing by default
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // Do nothing by default
    }

}
