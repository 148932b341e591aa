/*
 * Starts an in-place rename of a selected scenario transition. selectionChanged stores the first
 * selected element, and run looks among that edit part's children for the transition's name part
 * and sends it a direct edit request.
 */
package com.synezo.evc.popup.actions;

import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioTransitionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioTransitionNameEditPart;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class RenameTransitionAction.
 */
public class RenameTransitionAction
        implements IObjectActionDelegate
{

    /** The editpart. */
    private EditPart editPart;

    /**
     * Instantiates a new rename transition action.
     */
    public RenameTransitionAction() {
    }

    /**
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
     */
    @Override
    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    @Override
    public void run(IAction action) {
        DirectEditRequest request = new DirectEditRequest();
        ScenarioTransitionNameEditPart wrapper = null;
        // The stored edit part must be a ScenarioTransitionEditPart, or this cast throws.
        List children = ((ScenarioTransitionEditPart) editPart).getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof ScenarioTransitionNameEditPart) {
                wrapper = (ScenarioTransitionNameEditPart) children.get(i);
            }
        }
        // When the transition has no name child, run does nothing.
        if (wrapper != null) {
            // The request is placed at the name label's reference point, not at the transition's
            // location as node renames are.
            request.setLocation(wrapper.getReferencePoint());
            wrapper.performRequest(request);
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // Unlike node renames, the workbench selection is used as given, without asking the
        // scenarios editor.
        editPart = (EditPart) ((StructuredSelection) selection).getFirstElement();
    }

}
