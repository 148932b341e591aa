/*
 * Changes the endpoint type of one element of a PathModel. Execute records the element's current
 * type, then runs redo to set the new one. Undo writes the recorded type back. Each direction adds
 * a binding naming the path with "p_refresh_path_elements" for the opposite direction, so the
 * path's elements are refreshed when that direction is replayed.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

/**
 * Sets the endpoint type of a single path element, chosen by its index across the path's subpaths
 * (one segment of ModifyEndPointType).
 */
public class EndpointChange extends SiteOperation implements IMetrizable
{
	private JPPathElement.EndpointType newType;
	private int index;
	/**
	 * Filled only by doExecute, so undo relies on execute having run first.
	 */
	private JPPathElement.EndpointType oldType;

	public EndpointChange(PathModel target, int index, JPPathElement.EndpointType newType)
	{
		super(target);
		this.newType = newType;
		this.index = index;
	}

	public MetricActionNames getMetricName()
	{
		return null;
	}

	public MetricTypes getMetricType()
	{
		return MetricTypes.JP_OP;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException
	{
		// The old type must be read before redo overwrites it. The element is looked up again by
		// index on every call rather than kept.
		this.oldType = PathUtils.getElementAt(getTarget().getSubPaths(), index).getEndpointType();
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException
	{
		PathUtils.getElementAt(getTarget().getSubPaths(), index).setEndpointType(oldType);
		addRedoEntry(new Binding(getTarget(), "p_refresh_path_elements"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException
	{
		PathUtils.getElementAt(getTarget().getSubPaths(), index).setEndpointType(newType);
		addUndoEntry(new Binding(getTarget(), "p_refresh_path_elements"));
		return TaskStatus.OK;
	}

	@Override
	public PathModel getTarget() {
		return (PathModel) super.getTarget();
	}
}
