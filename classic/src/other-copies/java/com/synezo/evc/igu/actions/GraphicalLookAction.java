/*
 * Hides the selected diagram elements. It copies the viewer's selection and keeps only its
 * top-level edit parts. It collects the GraphicalLook models of those parts and builds a
 * SetHiddenCommand with true. The command runs on the shared Application.commandStack only if it
 * can execute.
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

public class GraphicalLookAction extends Action {

    /**
     * ID de acción
     */
    public static final String ID = "com.synezo.evc.igu.actions.bd";

    /**
     * Comando gef de la acción
     */
    Command command;

    /**
     * Vista contenedora de los edit parts
     */
    protected EditPartViewer viewer;

    /**
     * Default constructor
     *
     * @param viewer the viewer on which the action needs to be applied.
     */
    public GraphicalLookAction(EditPartViewer viewer) {

        super();

        setId(ID);
        // Selections are read from this viewer each time the action runs.
        this.viewer = viewer;
    }

    /**
     * Run
     */
    public void run() {

        List parts = new ArrayList();
        // The selection is copied into a new list before it is processed.
        parts.addAll(viewer.getSelectedEditParts());

        // Reduced with EditPartGroupUtils.getTopLevelItems before the models are collected.
        List<EditPart> partsWithParent = EditPartGroupUtils.getTopLevelItems(parts);

        // An empty selection does nothing.
        if (partsWithParent.size() >= 1) {
            // Parts whose model is not a GraphicalLook are dropped, so the list can be empty even
            // when parts were selected.
            Command command = new SetHiddenCommand(collectGraphicalLooks(partsWithParent), true);
            if (command.canExecute()) {
                // Running through the GEF command stack puts the change on that stack, so it can
                // be undone.
                Application.commandStack.execute(command);
            }
        }
    }

    /**
     * Returns a new list that holds only the GraphicalLook models, in the order of the parts.
     */
    private List<GraphicalLook> collectGraphicalLooks(List<EditPart> partsWithParent) {
        List<GraphicalLook> models = new ArrayList<GraphicalLook>();
        for (EditPart part : partsWithParent) {
            if (part.getModel() instanceof GraphicalLook) {
                models.add((GraphicalLook) part.getModel());
            }
        }
        return models;
    }
}
