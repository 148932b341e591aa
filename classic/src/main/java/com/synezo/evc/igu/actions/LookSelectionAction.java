/*
 * Action that hides the graphical looks in the viewer's selection. run reduces the selected edit
 * parts to their top-level items and keeps those whose model is a GraphicalLook. It then executes
 * a SetHiddenCommand with true on the application command stack.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.SetHiddenCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

public class LookSelectionAction extends Action {

    /** Id of the action. */
    public static final String ID = "com.synezo.evc.igu.actions.de";

    /** Viewer for the application. */
    protected EditPartViewer viewer;

    Command ignoredCommand;

    public LookSelectionAction(EditPartViewer viewer) {

        setId(ID);
        this.viewer = viewer;
    }

    /**
     * Hides the graphical looks of the top-level selected edit parts.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // The selection is copied into a new list before that list is handed to getTopLevelItems.
        List toGroup = new ArrayList();
        toGroup.addAll(viewer.getSelectedEditParts());
        toGroup = EditPartGroupUtils.getTopLevelItems(toGroup);

        // An empty selection does nothing. A non-empty one with no GraphicalLook models still
        // builds the command, with an empty list, and canExecute decides whether it runs.
        if (toGroup.size() >= 1) {
            Command command = new SetHiddenCommand(collectGraphicalLooks(toGroup), true);
            if (command.canExecute())
                Application.commandStack.execute(command);
        }
    }

    /**
     * Collect the graphical look models to hide.
     * 
     * @param toGroup toGroup
     * @return List<GraphicalLook>
     */
    private List<GraphicalLook> collectGraphicalLooks(List<EditPart> toGroup) {

        List<GraphicalLook> modelsToHide = new ArrayList<GraphicalLook>();
        for (EditPart part : toGroup) {
            // Example: two top-level parts, one whose model is a GraphicalLook and one whose model
            // is not, yield a one-element list.
            if (part.getModel() instanceof GraphicalLook) {
                modelsToHide.add((GraphicalLook) part.getModel());
            }
        }

        return modelsToHide;
    }

}
