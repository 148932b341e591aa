/*
 * Starts in-place renaming of a selected scenario page, decision or action node from a popup menu.
 * selectionChanged prefers the selection of the scenarios editor's main viewer when that editor is
 * registered, and passes the first element to updateSelection, which stores the edit part and its
 * domain element. run reads that stored part, builds a direct-edit request at the node's location
 * and hands it to the node's name child edit part. setActivePart does nothing, so the part stored
 * by the last selection change is the only state run uses.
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

public class RenameAction implements IObjectActionDelegate {
	
	private EditPart selectedPart;
	/**
	 * Domain element behind the selected node, read from the notation model of the edit part; it
	 * keeps its old value when the new selection is none of the three node types.
	 */
	private ScenarioNodeImpl node;
	
	public RenameAction() {
		
	}
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	@Override
	public void run(IAction action) {
		DirectEditRequest request = new DirectEditRequest();
		
		// Each branch handles one node type; if the stored part matches none of them, including
		// null, run does nothing.
		if(selectedPart instanceof ScenarioPageEditPart){
			request.setLocation(((ScenarioPageEditPart)selectedPart).getLocation());
			List<?> compartments = ((ScenarioPageEditPart)selectedPart).getChildren();
			ScenarioPageNameEditPart p = null;
			// Scans all children and keeps the last one of the name type, so the last match wins
			// when several match.
			for(int i = 0; i<compartments.size(); i++){
				if(compartments.get(i) instanceof ScenarioPageNameEditPart){
					p = (ScenarioPageNameEditPart)compartments.get(i);
				}
			}
			// The name child receives the request carrying the node's location and handles the
			// direct edit itself.
			p.performRequest(request);
		}
		
		if(selectedPart instanceof ScenarioDecisionEditPart){
			request.setLocation(((ScenarioDecisionEditPart)selectedPart).getLocation());
			List<?> compartments = ((ScenarioDecisionEditPart)selectedPart).getChildren();
			ScenarioDecisionNameEditPart p = null;
			for(int i = 0; i<compartments.size(); i++){
				if(compartments.get(i) instanceof ScenarioDecisionNameEditPart){
					p = (ScenarioDecisionNameEditPart)compartments.get(i);
				}
			}
			p.performRequest(request);
		}
		
		
		if(selectedPart instanceof ScenarioActionEditPart){
			request.setLocation(((ScenarioActionEditPart)selectedPart).getLocation());
			List<?> compartments = ((ScenarioActionEditPart)selectedPart).getChildren();
			ScenarioActionNameEditPart p = null;
			for(int i = 0; i<compartments.size(); i++){
				if(compartments.get(i) instanceof ScenarioActionNameEditPart){
					p = (ScenarioActionNameEditPart)compartments.get(i);
				}
			}
			p.performRequest(request);
		}
		
		
	}
	
	@Override
	public void selectionChanged(IAction action, ISelection selection) {		
		// When the scenarios editor is registered, its viewer's current selection replaces the one
		// the workbench passed in.
		if (EditorManager.getEditor(EditorType.SCENARIOS)!=null)selection = EditorManager.getEditor(EditorType.SCENARIOS).getMainViewer().getSelection();
		// Only the first element is used, cast to EditPart; an empty structured selection yields
		// null, which makes the next run a no-op.
		updateSelection((EditPart)((StructuredSelection)selection).getFirstElement());	
	}
	
	/**
	 * Resolves the domain element through the edit part's model, which is cast to a notation node,
	 * whose element is cast to the implementation class matching the edit part type.
	 */
	private void updateSelection(EditPart newSelection) {
		this.selectedPart = newSelection;
		
		if(newSelection instanceof ScenarioPageEditPart){
			node = (ScenarioPageImpl)((NodeImpl)((ScenarioPageEditPart)newSelection).getModel()).getElement();
		}
		if(newSelection instanceof ScenarioDecisionEditPart){
			node = (ScenarioDecisionImpl)((NodeImpl)((ScenarioDecisionEditPart)newSelection).getModel()).getElement();
		}
		if(newSelection instanceof ScenarioActionEditPart){
			node = (ScenarioActionImpl)((NodeImpl)((ScenarioActionEditPart)newSelection).getModel()).getElement();
		}
	}
	

}
