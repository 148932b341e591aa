/*
 * Sets the length of one element of a path, chosen by its position in the path's full element
 * list, and makes the change undoable. Execute reads the current length before delegating to redo,
 * so undo can put it back. Both directions queue a path-elements refresh binding for the opposite
 * list.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ChangePathElementValue extends SiteOperation implements IMetrizable
{

    private double newValue;
    private int index;
    private double oldValue;

	public ChangePathElementValue(PathModel target, int index, double newValue) 
	{
		super(target);
		this.newValue = newValue;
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
		// The index is not range-checked here; an index outside the element list makes List.get
		// throw before any length changes.
		this.oldValue = getTarget().getAllElements().get(index).getLength();
				
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		getTarget().getAllElements().get(index).setLength(oldValue);
		addRedoEntry(new Binding(getTarget(),"p_refresh_path_elements"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		// The element list is fetched again on every call, so the index refers to whatever element
		// holds that position at that moment.
		getTarget().getAllElements().get(index).setLength(newValue);
		addUndoEntry(new Binding(getTarget(),"p_refresh_path_elements"));
		return TaskStatus.OK;
	}

	@Override
	public PathModel getTarget() {
		return (PathModel)super.getTarget();
	}
	
	

}
