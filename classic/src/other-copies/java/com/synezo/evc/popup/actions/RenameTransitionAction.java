/*
 * Starts in-place renaming of a scenario transition's label: selectionChanged stores the first
 * selected element, and run finds the transition's name child and sends it a direct-edit request
 * placed at the label's reference point.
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

public class RenameTransitionAction implements IObjectActionDelegate {

	private EditPart editPart;
	
	public RenameTransitionAction() {
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	public void run(IAction action) {
		DirectEditRequest request = new DirectEditRequest();
		// The stored part is cast to a transition edit part.
		List<?> compartments = ((ScenarioTransitionEditPart)editPart).getChildren();
		ScenarioTransitionNameEditPart p = null;
		// Keeps the last child of the name type if several match.
		for(int i = 0; i<compartments.size(); i++){
			if(compartments.get(i) instanceof ScenarioTransitionNameEditPart){
				p = (ScenarioTransitionNameEditPart)compartments.get(i);
			}
		}
		// With no name child, no request is sent and nothing happens.
		if(p!=null){
			request.setLocation(p.getReferencePoint());
			p.performRequest(request);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		editPart = (EditPart)((StructuredSelection)selection).getFirstElement();
	}

}
