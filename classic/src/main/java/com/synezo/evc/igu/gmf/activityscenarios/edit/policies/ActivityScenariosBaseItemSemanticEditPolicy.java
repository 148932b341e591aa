package com.synezo.evc.igu.gmf.activityscenarios.edit.policies;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ScenarioNode;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditor;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosVisualIDRegistry;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.requests.EditCommandRequestWrapper;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DuplicateElementsRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.ReorientRelationshipRequest;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Base of the semantic edit policies of the scenario diagram: hands each
 * semantic request (create, create link, destroy, duplicate, reorient link)
 * to its own method, which the policy of each kind of node overrides, and
 * gives the commands that destroy a node's links and shortcuts.
 */
public class ActivityScenariosBaseItemSemanticEditPolicy extends AbstractEditPolicy {

	@Override
	public Command getCommand(final Request request) {
		if (request instanceof EditCommandRequestWrapper) {
			return getSemanticCommand(((EditCommandRequestWrapper) request).getEditCommandRequest());
		}
		return null;
	}

	/**
	 * Returns the command for a semantic request.
	 *
	 * @param request
	 *            the semantic request
	 * @return the command, or null when this policy has none for it
	 */
	protected Command getSemanticCommand(final IEditCommandRequest request) {
		if (request instanceof CreateRelationshipRequest) {
			return getCreateRelationshipCommand((CreateRelationshipRequest) request);
		}
		if (request instanceof CreateElementRequest) {
			return getCreateCommand((CreateElementRequest) request);
		}
		if (request instanceof DestroyElementRequest) {
			return getDestroyElementCommand((DestroyElementRequest) request);
		}
		if (request instanceof DuplicateElementsRequest) {
			return getDuplicateCommand((DuplicateElementsRequest) request);
		}
		if (request instanceof ReorientRelationshipRequest) {
			return getReorientRelationshipCommand((ReorientRelationshipRequest) request);
		}
		return null;
	}

	protected Command getCreateCommand(final CreateElementRequest req) {
		return null;
	}

	protected Command getCreateRelationshipCommand(final CreateRelationshipRequest req) {
		return null;
	}

	protected Command getDestroyElementCommand(final DestroyElementRequest req) {
		return null;
	}

	protected Command getDuplicateCommand(final DuplicateElementsRequest req) {
		return null;
	}

	protected Command getReorientRelationshipCommand(final ReorientRelationshipRequest req) {
		return null;
	}

	/**
	 * @param request
	 *            a request that moves an end of a link
	 * @return the visual id of the moved link, from its element's class
	 */
	protected int getVisualID(final ReorientRelationshipRequest request) {
		return ActivityScenariosVisualIDRegistry.getLinkWithClassVisualID(request.getRelationship());
	}

	/**
	 * @param command
	 *            a GMF command
	 * @return the command as a GEF command
	 */
	protected Command getGEFWrapper(final ICommand command) {
		return new ICommandProxy(command);
	}

	/**
	 * @return the editing domain of the host's model
	 */
	protected TransactionalEditingDomain getEditingDomain() {
		return ((IGraphicalEditPart) getHost()).getEditingDomain();
	}

	/**
	 * Returns a command that destroys the links that start or end at the
	 * host's view, with their elements.
	 *
	 * @return the compound command, empty when the view has no links
	 */
	protected CompoundCommand getDestroyEdgesCommand() {
		CompoundCommand cc = new CompoundCommand();
		View view = (View) getHost().getModel();
		List<Object> edges = new ArrayList<Object>(view.getSourceEdges());
		edges.addAll(view.getTargetEdges());
		for (Object next : edges) {
			Edge edge = (Edge) next;
			if (edge.getElement() != null) {
				cc.add(getGEFWrapper(new DestroyElementCommand(
						new DestroyElementRequest(getEditingDomain(), edge.getElement(), false))));
			}
			cc.add(getGEFWrapper(new DestroyElementCommand(
					new DestroyElementRequest(getEditingDomain(), edge, false))));
		}
		return cc;
	}

	/**
	 * Adds to a command the destruction of the shortcut views that show the
	 * host's element in its diagram. A shortcut itself has none.
	 *
	 * @param cc
	 *            the command to add to
	 */
	protected void addDestroyShortcutsCommand(final CompoundCommand cc) {
		View view = (View) getHost().getModel();
		if (view.getEAnnotation("Shortcut") != null) { //$NON-NLS-1$
			return;
		}
		for (Object next : view.getDiagram().getChildren()) {
			View child = (View) next;
			if (child.getEAnnotation("Shortcut") != null //$NON-NLS-1$
					&& child.getElement() == view.getElement()) {
				cc.add(getGEFWrapper(new DestroyElementCommand(
						new DestroyElementRequest(getEditingDomain(), child, false))));
			}
		}
	}

	/**
	 * Rules for creating and keeping the links of the scenario diagram.
	 */
	public static class LinkConstraints {

		/**
		 * Creation is allowed only when isScenarioLocked returns true. canExist always returns true,
		 * so that check alone decides.
		 */
		public static boolean canCreateScenarioTransition_3001(ActivityScenario container, ScenarioNode source, ScenarioNode target) {
			if (isScenarioLocked(container)) {
				return canExistScenarioTransition_3001(container, source, target);
			}
			return false;

		}

		/**
		 * Returns true when no scenario has the container's name or locking is disabled. Otherwise it
		 * returns the lock manager's state.
		 */
		private static boolean isScenarioLocked(ActivityScenario container) {
			boolean ret = true;
			ActivityScenariosDiagramEditor editor = (ActivityScenariosDiagramEditor) EditorManager.getEditor(EditorType.SCENARIOS);
			ActivityScenarioModel activityScenario = editor.getEVCProjectModel().getActivityScenarios().getScenarioByName(container.getName());
			if (activityScenario != null) {
				if (editor.getEVCProjectModel().getTeamworkManager().isEnabled()) {
					ret = editor.getEVCProjectModel().getTeamworkManager().isTeamworkUnit(activityScenario);
				}
			}
			return ret;
		}

		public static boolean canExistScenarioTransition_3001(ActivityScenario container, ScenarioNode source, ScenarioNode target) {
			return true;
		}

	}
}
