package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.igu.gmf.activityscenarios.edit.parts.ActivityScenarioEditPart;

import org.eclipse.emf.edit.ui.action.LoadResourceAction.LoadResourceDialog;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * @generated
 */
public class ActivityScenariosLoadResourceAction implements IObjectActionDelegate {

    /**
     * @generated
     */
    private ActivityScenarioEditPart mySelectedElement;

    /**
     * @generated
     */
    private Shell myShell;

    /**
     * @generated
     */
    public ActivityScenariosLoadResourceAction() {
    }

    /**
     * @generated
     */
    public void setActivePart( IAction action, IWorkbenchPart workbenchPart ) {
        myShell = workbenchPart.getSite().getShell();
    }

    /**
     * @generated
     */
    public void run( IAction action ) {
        LoadResourceDialog dialog = new LoadResourceDialog(myShell, mySelectedElement.getEditingDomain());
        dialog.open();
    }

    /**
     * @generated
     */
    public void selectionChanged( IAction action, ISelection selection ) {
        mySelectedElement = null;
        if (selection instanceof IStructuredSelection) {
            IStructuredSelection selectionToPass = ( (IStructuredSelection) selection );
            if (selectionToPass.size() == 1 && selectionToPass.getFirstElement() instanceof ActivityScenarioEditPart) {
                mySelectedElement = (ActivityScenarioEditPart) selectionToPass.getFirstElement();
            }
        }
        action.setEnabled(isEnabled());
    }

    /**
     * @generated
     */
    private boolean isEnabled() {
        if (mySelectedElement != null) {
            return true;
        } else {
            return false;
        }
    }

}
