/*
 * Extends the diagram's set-bounds command and keeps the move or resize details in public fields
 * that other code can read: the new location and size taken from the requested bounds, the
 * caller-supplied old size and location, the element adapter and a model object. Execution, undo
 * and redo all defer to the superclass.
 */
package com.synezo.evc.igu.gmf.activityscenarios.edit.commands;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.commands.SetBoundsCommand;

public class ScenarioSetBoundsCommand extends SetBoundsCommand {

	public Point location;
	public Dimension size;
	public Point oldLocation;
	public Dimension oldSize;
	public IAdaptable adapter;
	public Object model;
	
	/**
	 * The previous bounds arrive as two separate arguments, size before location, and are stored
	 * only in the fields. The superclass receives just the new bounds.
	 */
	public ScenarioSetBoundsCommand(TransactionalEditingDomain domain, String label, IAdaptable elementAdapter, Rectangle newBounds, Dimension oldSize, Point oldLocation, Object model) {
		super(domain, label, elementAdapter, newBounds);
		this.adapter = elementAdapter;
		// The new location and size are split out of newBounds so that both the old and the new
		// values are available from the same command.
		this.location = newBounds.getLocation();
		this.oldLocation = oldLocation;
		this.oldSize = oldSize;
		this.size = newBounds.getSize();
		this.model = model;
	}


	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// The result of the superclass resize or move is returned unchanged.
		CommandResult executionResult = super.doExecuteWithResult(monitor, info);
		
		return executionResult;
	}

	@Override
	protected IStatus doUndo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doUndo(monitor, info);
	}

	@Override
	protected IStatus doRedo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doRedo(monitor, info);
	}
	
}
