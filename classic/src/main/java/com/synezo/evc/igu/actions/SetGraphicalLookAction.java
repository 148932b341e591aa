package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.Commands.SetHiddenCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;

/**
 * Runs a <code>SetHiddenCommand</code> with <code>false</code> on the <code>GraphicalLook</code> models of the
 * selected top-level edit parts.
 * 
 */
public class SetGraphicalLookAction extends Action {

    /**
     * The id of this action.
     */
    public static final String ID = "com.synezo.evc.igu.actions.mf";

    /**
     * The viewer that contains the selection.
     */
    protected EditPartViewer viewer;


    /**
     * The command of this action.
     */
    Command command;


    /**
     * Create the action.
     * 
     * @param viewer
     *            the viewer that contains the selection.
     */
    public SetGraphicalLookAction(EditPartViewer viewer) {
        super();
        this.setId(ID);
        this.viewer = viewer;
    }


    /**
     * do the action
     */
    public void run() {

        List vSelectedEP = new ArrayList();
        // The selection is copied into a new list before it is filtered.
        vSelectedEP.addAll(viewer.getSelectedEditParts());
        // Only the top-level items of the selection are kept.
        List vIconJMChart = EditPartGroupUtils.getTopLevelItems(vSelectedEP);
        // With nothing selected no command is built.
        if (vIconJMChart.size() >= 1) {
            // Edit parts whose model is not a GraphicalLook are dropped, so the command can
            // receive an empty list even when the selection is not empty.
            Command command = new SetHiddenCommand(toGraphicalLooks(vIconJMChart), false);

            // A command that cannot execute is discarded and never reaches the stack.
            if (command.canExecute()) {
                Application.commandStack.execute(command);
            }
        }
    }

    /**
     * Collects the models of the given edit parts that are <code>GraphicalLook</code> objects.
     * 
     * @param cbList
     *            the edit parts.
     * @return the <code>GraphicalLook</code> models.
     */
    private List<GraphicalLook> toGraphicalLooks(List<EditPart> cbList) {
        // The result keeps the order of the input list and does not remove duplicates.
        List<GraphicalLook> result = new ArrayList<GraphicalLook>();
        Iterator iter2 = cbList.iterator();
        while (iter2.hasNext()) {
            Object mo = ((EditPart) iter2.next()).getModel();
            if (mo instanceof GraphicalLook) {
                result.add((GraphicalLook) mo);
            }
        }
        return result;
    }

}
