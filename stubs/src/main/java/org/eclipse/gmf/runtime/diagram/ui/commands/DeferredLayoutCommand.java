/*
 * Stand-in for the GMF runtime's DeferredLayoutCommand: places newly created views in a row to the right of
 * the container's other children.
 */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;

public class DeferredLayoutCommand extends AbstractTransactionalCommand {

	private static final int GAP = 40;

	private final List viewAdapters;

	private final IGraphicalEditPart containerEditPart;

	public DeferredLayoutCommand(TransactionalEditingDomain editingDomain, List viewAdapters, IGraphicalEditPart containerEditPart) {
		super(editingDomain, "Layout", null);
		this.viewAdapters = viewAdapters;
		this.containerEditPart = containerEditPart;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) {
		// This stub places the new views in a row rather than running a layout on them as GMF's
		// command does; e.g. one existing child at x 100 puts the first new view at x 220.
		int x = GAP;
		for (Object child : containerEditPart.getNotationView().getChildren()) {
			EObject constraint = child instanceof Node ? ((Node) child).getLayoutConstraint() : null;
			if (constraint instanceof Location) {
				x = Math.max(x, ((Location) constraint).getX() + GAP * 3);
			}
		}
		for (Object adapter : viewAdapters) {
			Node node = ((IAdaptable) adapter).getAdapter(Node.class);
			if (node != null && node.getLayoutConstraint() instanceof Location) {
				((Location) node.getLayoutConstraint()).setX(x);
				((Location) node.getLayoutConstraint()).setY(GAP);
				x += GAP * 3;
			}
		}
		return CommandResult.newOKCommandResult();
	}
}
