/*
 * Stand-in for the GMF runtime's SetBoundsCommand: sets the location and/or size of a node view's layout constraint.
 */
package org.eclipse.gmf.runtime.diagram.ui.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.Location;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.Size;

public class SetBoundsCommand extends AbstractTransactionalCommand {

	private final IAdaptable adapter;

	private final Point location;

	private final Dimension size;

	public SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable adapter, Rectangle bounds) {
		this(editingDomain, label, adapter, bounds.getLocation(), bounds.getSize());
	}

	public SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable adapter, Point location) {
		this(editingDomain, label, adapter, location, null);
	}

	public SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable adapter, Dimension size) {
		this(editingDomain, label, adapter, null, size);
	}

	private SetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable adapter, Point location,
			Dimension size) {
		super(editingDomain, label, null);
		this.adapter = adapter;
		this.location = location;
		this.size = size;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		Node node = adapter.getAdapter(Node.class);
		EObject constraint = node == null ? null : node.getLayoutConstraint();
		if (constraint == null) {
			return CommandResult.newErrorCommandResult("no node view");
		}
		if (location != null && constraint instanceof Location) {
			((Location) constraint).setX(location.x);
			((Location) constraint).setY(location.y);
		}
		if (size != null && constraint instanceof Size) {
			((Size) constraint).setWidth(size.width);
			((Size) constraint).setHeight(size.height);
		}
		return CommandResult.newOKCommandResult();
	}
}
