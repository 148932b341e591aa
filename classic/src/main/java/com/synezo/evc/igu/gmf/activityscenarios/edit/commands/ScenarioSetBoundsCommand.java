/*
 * Moves and resizes a diagram element through GMF's SetBoundsCommand. It keeps the new and
 * previous bounds, plus an arbitrary model object, in public fields for other code to read.
 * Execute, undo and redo pass straight to the base command.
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
	
	public IAdaptable adapter;
	public Point location;
	public Point oldLocation;
	public Dimension size;
	public Dimension oldSize;
	public Object model;

	/**
	 * oldSize and oldLocation are stored as given and are not passed to the base command; only
	 * newBounds drives the change.
	 */
	public ScenarioSetBoundsCommand(TransactionalEditingDomain editingDomain, String label, IAdaptable element, Rectangle newBounds, Dimension oldSize, Point oldLocation, Object model) {
		super(editingDomain, label, element, newBounds);
		this.adapter = element;
		// location and size are split out of newBounds, so they describe the target bounds that
		// the base command applies.
		this.location = newBounds.getLocation();
		this.oldLocation = oldLocation;
		this.oldSize = oldSize;
		this.size = newBounds.getSize();
		this.model = model;
	}
	
	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		return super.doExecuteWithResult(monitor, info);		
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
