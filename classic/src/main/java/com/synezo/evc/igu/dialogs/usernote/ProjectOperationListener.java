/*
 * Runs a sign-up action for the current project when the mouse is released over the sign-in
 * dialog's link, and cancels that dialog when the action reports result code 0.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.usernote.SignUpAction;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ProjectOperationListener
implements MouseListener {
    final SignInDialog owner;

    ProjectOperationListener(SignInDialog owner2) {
        owner = owner2;
    }

    public void mouseDoubleClick(MouseEvent mouseevent) {
    }

    public void mouseDown(MouseEvent mouseevent) {
    }

    public void mouseUp(MouseEvent mouseevent) {
        // Casts the current project to ScenarioProjectModel, so this listener assumes the open
        // project is a scenario project.
        SignUpAction op = new SignUpAction((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
        op.run();
        // Only result code 0 closes the sign-in dialog; any other code leaves it open.
        switch (op.getResultCode()) {
            case 0: {
                owner.cancelPressed();
                break;
            }
        }
    }
}
