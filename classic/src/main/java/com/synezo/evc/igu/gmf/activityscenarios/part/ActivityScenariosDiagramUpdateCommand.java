package com.synezo.evc.igu.gmf.activityscenarios.part;

import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.CanonicalConnectionEditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.EditPolicyRoles;

/**
 * Updates the diagram of the scenarios editor from its model: the canonical
 * edit policy of the diagram's edit part creates the views of the nodes and
 * transitions that have none and removes the views whose element is gone.
 */
public class ActivityScenariosDiagramUpdateCommand extends AbstractHandler {

	public Object execute(final ExecutionEvent event) throws ExecutionException {
		ActivityScenariosDiagramEditor editor =
			(ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
		if (editor == null) {
			return null;
		}
		DiagramEditPart diagramEditPart = editor.getDiagramEditPart();
		if (diagramEditPart == null) {
			return null;
		}
		EditPolicy policy = diagramEditPart.getEditPolicy(EditPolicyRoles.CANONICAL_ROLE);
		if (policy instanceof CanonicalConnectionEditPolicy) {
			((CanonicalConnectionEditPolicy) policy).refresh();
		}
		return null;
	}
}
