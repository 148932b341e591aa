/*
 * Stand-in for the GMF runtime's RouterAction: sets the routing (oblique, rectilinear or tree) of the selected
 * connections.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions.internal;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPage;

import org.eclipse.gmf.runtime.notation.Routing;

public class RouterAction extends PropertyAction {

	private final Routing routing;

	private RouterAction(IWorkbenchPage page, Routing routing, String label) {
		super(page, "routing", IAction.AS_RADIO_BUTTON);
		// the ids the GMF runtime gives them, which the diagram contributors look the actions up by
		setId(label.toLowerCase() + "RouterAction");
		this.routing = routing;
		setText(label);
		setToolTipText(label);
	}

	public static RouterAction createRectilinearRouterAction(IWorkbenchPage page) {
		return new RouterAction(page, Routing.RECTILINEAR_LITERAL, "Rectilinear");
	}

	public static RouterAction createObliqueRouterAction(IWorkbenchPage page) {
		return new RouterAction(page, Routing.MANUAL_LITERAL, "Oblique");
	}

	public static RouterAction createTreeRouterAction(IWorkbenchPage page) {
		return new RouterAction(page, Routing.TREE_LITERAL, "Tree");
	}

	@Override
	protected Object getNewValue() {
		return routing;
	}
}
