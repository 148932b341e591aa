/*
 * Reveals the graphical looks of the current viewer selection as one undoable step. It narrows the
 * selection to top-level items, collects their GraphicalLook models and runs a SetHiddenCommand
 * with the flag false on the application command stack.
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

/**
 * Action that executes a {@link SetHiddenCommand} with a false flag on the graphical looks
 * of the selected edit parts.
 * 
 */
public class LookCommandAction extends Action {

    public static final String LOOK_ACTION_ID = "com.synezo.evc.igu.actions.ie";

    protected EditPartViewer viewer;

    Command command;

    public LookCommandAction(EditPartViewer viewer) {
	setId(LOOK_ACTION_ID);
	this.viewer = viewer;
    }

    @Override
    public void run() {
	List<EditPart> selectedEditParts = new ArrayList<EditPart>();
	// Copies the viewer's selection into a local list before narrowing it.
	selectedEditParts.addAll(viewer.getSelectedEditParts());

	selectedEditParts = EditPartGroupUtils.getTopLevelItems(selectedEditParts);

	// An empty selection does nothing. A selection with no GraphicalLook models still builds a
	// command with an empty list, and canExecute decides whether it runs.
	if (selectedEditParts.size() >= 1) {
	    Command command = new SetHiddenCommand(collectGraphicalLooks(selectedEditParts), false);
	    if (command.canExecute()) {
		Application.commandStack.execute(command);
	    }
	}

    }

    /**
     * Keeps only edit parts whose model is a GraphicalLook, in selection order. Other edit parts
     * are skipped, so the result may be empty.
     */
    private List<GraphicalLook> collectGraphicalLooks(List<EditPart> editParts) {
	List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
	for (EditPart editPart : editParts) {
	    if(editPart.getModel() instanceof GraphicalLook) {
		looks.add((GraphicalLook) editPart.getModel());
	    }
	}
	return looks;
    }

}
