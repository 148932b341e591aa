/*
 * Starts an in-place rename of a selected scenario page, decision or action node. selectionChanged
 * records the first selected element as the edit part, taking the selection from the scenarios
 * editor's main viewer when that editor is open, and setEditPart also resolves the node's model
 * element from the notation node. run then finds the node's name child and sends it a direct edit
 * request placed at the node's location, so run depends on a selection having been recorded first.
 */
package com.synezo.evc.popup.actions;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioActionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioDecisionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioActionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioActionNameEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioDecisionEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioDecisionNameEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageEditPart;
import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ScenarioPageNameEditPart;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The Class RenameAction.
 */
public class RenameAction
        implements IObjectActionDelegate
{

    /** The editpart. */
    private EditPart         editPart;

    /** The node. */
    private ScenarioNodeImpl node;

    /**
     * Instantiates a new rename action.
     */
    public RenameAction() {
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

        // One request is built here; whichever type check below matches sets its location before
        // it is sent to that node's name child.
        DirectEditRequest request = new DirectEditRequest();
        ScenarioPageNameEditPart wrapper = null;
        ScenarioDecisionNameEditPart wrapperDecision = null;
        ScenarioActionNameEditPart wrapperAction = null;
        // For a page, the request is placed at the page's location and handed to the page's name
        // label child.
        if (editPart instanceof ScenarioPageEditPart) {
            request.setLocation(((ScenarioPageEditPart) editPart).getLocation());
            List children = ((ScenarioPageEditPart) editPart).getChildren();
            // The loop scans every child without stopping, so if several name children exist, the
            // last one found receives the request.
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof ScenarioPageNameEditPart) {

                    wrapper = (ScenarioPageNameEditPart) children.get(i);

                }
            }
            wrapper.performRequest(request);
        }

        // Decision nodes follow the same steps as pages, using the decision's location and its own
        // name child type.
        if (editPart instanceof ScenarioDecisionEditPart) {
            request.setLocation(((ScenarioDecisionEditPart) editPart).getLocation());
            List children = ((ScenarioDecisionEditPart) editPart).getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof ScenarioDecisionNameEditPart) {
                    wrapperDecision = (ScenarioDecisionNameEditPart) children.get(i);

                }
            }
            wrapperDecision.performRequest(request);
        }

        // Action nodes follow the same steps, using the action's location and its name child type.
        if (editPart instanceof ScenarioActionEditPart) {
            request.setLocation(((ScenarioActionEditPart) editPart).getLocation());
            List children = ((ScenarioActionEditPart) editPart).getChildren();
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) instanceof ScenarioActionNameEditPart) {
                    wrapperAction = (ScenarioActionNameEditPart) children.get(i);

                }
            }
            wrapperAction.performRequest(request);
        }
    }

    /**
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
        // When the scenarios editor is open, its main viewer's selection replaces the selection
        // passed in by the workbench.
        if (EditorManager.getEditor(EditorType.SCENARIOS) != null) {
            selection = EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer()
                    .getSelection();
        }
        // Only the first selected element is kept; the selection must be a StructuredSelection
        // whose first element is an EditPart, or the casts throw.
        setEditPart((EditPart) ((StructuredSelection) selection).getFirstElement());
    }

    /**
     * Sets the edit part.
     * 
     * @param editPart1
     *            the editpart to set
     */
    private void setEditPart(EditPart editPart1) {

        // The edit part is stored for run, whatever its type.
        this.editPart = editPart1;
        // The model element comes from the notation node behind the edit part; if none of the
        // three types match, node keeps the value from an earlier selection.
        if (editPart1 instanceof ScenarioPageEditPart) {
            node = (ScenarioPageImpl) ((NodeImpl) ((ScenarioPageEditPart) editPart1).getModel())
                    .getElement();
        }
        if (editPart1 instanceof ScenarioDecisionEditPart) {
            node = (ScenarioDecisionImpl) ((NodeImpl) ((ScenarioDecisionEditPart) editPart1).getModel())
                    .getElement();
        }
        if (editPart1 instanceof ScenarioActionEditPart) {
            node = (ScenarioActionImpl) ((NodeImpl) ((ScenarioActionEditPart) editPart1).getModel())
                    .getElement();
        }

    }

}
