/*
 * Makes one screen the project's initial screen and lets undo hand that role back to whichever
 * screen held it before. doOperation records the previous initial screen, switches the project
 * setting and recomputes the accessible screens. undo sets the recorded screen again, or none if
 * there was none, and also recomputes. Both steps emit refreshFolder records for the old and the
 * new screen.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operation that makes a screen the initial screen of its project.
 */
public class DoInitialPageOperation extends Operation {

    Screen screen;
    Screen previousInitialScreen;
    private ResourceBundle messages;

    public DoInitialPageOperation(AbstractModel interactiveElement) {
        super(interactiveElement);
        // The element must be a Screen; any other model fails this cast.
        screen = (Screen) interactiveElement;
        messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        EVCProjectModel project = screen.getProject();
        // The previous screen is looked up in the project by uuid and left null when no initial
        // screen was set, which undo then restores as no initial screen.
        previousInitialScreen = project.getInitialScreen() == null ? null : project.getScreenFromID(project.getInitialScreen().getUuid());
        // The project's own instance with the same uuid is set, rather than the object the
        // operation was built with.
        project.setInitialScreen(project.getScreenByUuid(screen.getUuid()));
        // Accessible screens are recomputed after every change of the initial screen, in
        // doOperation and in undo alike.
        project.recalculateAccessibleScreens();

        addRedoProperty(new PropertyChangeRecord(previousInitialScreen, "refreshFolder"));
        addRedoProperty(new PropertyChangeRecord(screen, "refreshFolder"));
        return 0;
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @Override
    public String getDescription() {

        return messages.getString("changeCompletedDescription");
    }

    @Override
    public String getName() {
        return "changeInitial";
    }

    @Override
    public int getType() {
        return 17;
    }

    @Override
    public int undo() {
        EVCProjectModel project = screen.getProject();
        project.setInitialScreen(previousInitialScreen == null ? null : project.getScreenByUuid(previousInitialScreen.getUuid()));
        project.recalculateAccessibleScreens();

        addUndoProperty(new PropertyChangeRecord(previousInitialScreen, "refreshFolder"));
        addUndoProperty(new PropertyChangeRecord(screen, "refreshFolder"));
        return 0;
    }
}
