/*
 * Builds the command that deletes a scenario node: an UndoDelNodeTransactionalCommand given the
 * node, the request and the node's activity scenario, wrapped in a composite. Before returning, it
 * gives that command the node's on-screen location, found by scanning the open scenarios diagram
 * editor for the edit part whose view points at the node. Create, relationship and
 * reference-destroy requests get null. Destruction assumes the request's element is a
 * ScenarioNodeImpl; the base helper routes only such elements here.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.helpers;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioNodeImpl;
import com.synezo.evc.igu.gmf.activityscenarios.edit.commands.undo.UndoDelNodeTransactionalCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gmf.runtime.common.core.command.CompositeCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ShapeNodeEditPart;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;

public class ScenarioNodeEditHelper extends ActivityScenariosBaseEditHelper {
	@Override
	protected ICommand getCreateCommand(CreateElementRequest req) {
		return null;
	}

	@Override
	protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return null;
	}

	@Override
	protected ICommand getDestroyElementCommand(DestroyElementRequest req) {
		CompositeCommand result = new CompositeCommand("Compo");
		// The element is cast to ScenarioNodeImpl, so a request for any other type fails here with
		// a ClassCastException.
		UndoDelNodeTransactionalCommand comnd = new UndoDelNodeTransactionalCommand(
				(ScenarioNodeImpl) req.getElementToDestroy(), req,
				((ScenarioNodeImpl) req.getElementToDestroy())
						.getActivityScenario());
		// The location is captured now, before the command runs and while the node's edit part is
		// still on the diagram; it is null if no child matched.
		comnd.setLocation(calculatePositionNode((ScenarioNodeImpl) req.getElementToDestroy()));
		result.compose(comnd);
		return result;
	}

	/**
	 * Returns the location of the diagram edit part showing the given node, or null if none does.
	 */
	private Point calculatePositionNode(ScenarioNodeImpl scenarioNode) {
		// The editor registered under EditorType.SCENARIOS is cast to
		// ActivityScenariosDiagramEditor, so it must be that editor.
		ActivityScenariosDiagramEditor diagramEditor = (ActivityScenariosDiagramEditor) EditorManager
				.getEditor(EditorType.SCENARIOS);

		Point result = null;
		// Only direct children of the diagram edit part are scanned. Each child is cast to
		// ShapeNodeEditPart, its model to NodeImpl and its element to ScenarioNodeImpl, so any
		// child that does not fit these casts throws.
		for (Object objecte : diagramEditor.getDiagramEditPart().getChildren()) {
			NodeImpl view = (NodeImpl) ((ShapeNodeEditPart) objecte).getModel();
			ScenarioNodeImpl element = (ScenarioNodeImpl) view.getElement();
			// Elements are compared by identity, and the first matching child ends the search.
			if (element == scenarioNode) {
				result = ((ShapeNodeEditPart) objecte).getLocation();
				break;
			}
		}
		return result;
	}

	@Override
	protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return null;
	}
}
