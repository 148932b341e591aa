/*
 * Changes a path's end-point type by running a caller-supplied list of segment operations, then
 * moves the path to account for how its subpath bounds shifted and resized. Execute runs the
 * segments, compares the bounds before and after, and derives a new location. It stores both the
 * old and new locations, so undo and redo reapply them without recomputing. Undo undoes the
 * segments in reverse order and restores the original location; redo re-runs them in order and
 * sets the computed one. Each direction queues a positioning-style binding and a
 * properties-palette refresh binding.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Updates a endPoint type of the path and adapts the position and size of the path to fit the new type 
 * 
 */
public class ModifyEndPointType extends SiteOperation implements IMetrizable
{
	private List<EvcBaseOperation> segments;
	private Point originalPosition;
	private Point newPosition;
	

	public ModifyEndPointType(PathModel path, List<EvcBaseOperation> segments)
	{
		super(path);
		this.segments = segments;
	}
	
		
	@Override
	public TaskStatus doExecute() throws ExecutionException
	{
		//mark position for undo/redo
		List<Subpath> originalPath = this.getTarget().getSubPaths();
		// Captured before any segment runs; undo sets the path back to this location.
		originalPosition = this.getTarget().getPosition();
		
		Bounds bounds = PathUtils.getSubpathBounds(originalPath);
		//execute the segment operations
		
		List<Binding> allEntries = new ArrayList<Binding>();
		// Segments run in list order; undo walks them in reverse.
		for (EvcBaseOperation path : segments) {
						
			path.doExecute();
			//store all the entries for UNDO bindings
			allEntries.addAll(path.getUndoEntries());			
		}
		
		//and reference them in this operation's UNDO bindings
		for (Binding entry: allEntries)
		{
			addUndoEntry(entry);
		}
		
		//set new position
		List<Subpath> newPath = this.getTarget().getSubPaths();
		Bounds newBounds = PathUtils.getSubpathBounds(newPath);
		Point originalPathCenter = originalPosition.copy().translate(bounds.width/2.0 , bounds.height/2.0);
		// The offset of the bounds' top-left corner caused by the segments, in the path's own
		// unrotated coordinates.
		Point newLeftTop = new Point(newBounds.getTopLeft().x - bounds.getTopLeft().x, newBounds.getTopLeft().y - bounds.getTopLeft().y);
		// For a rotated path, the offset is turned by the rotation angle, converted from degrees
		// to radians, around the origin before it is applied to the location.
		if (getTarget().getRotation() !=  0.0) {
			//rotate
			newLeftTop = newLeftTop.rotate(getTarget().getRotation() * Math.PI/180.0, new Point(0.0, 0.0));			
		}
		Point newPathCenter = originalPathCenter.translate(newLeftTop);
		// The new box is centred at the old centre plus the offset. For example, position (100,50)
		// with old bounds 40x20 at (0,0) gives centre (120,60). New bounds 50x20 at (-5,0) give
		// offset (-5,0) and new centre (115,60). The new position is (115-25, 60-10) = (90,50).
		newPosition = newPathCenter.translate(-newBounds.width/2.0 , -newBounds.height/2.0);
		// newPosition itself is kept for redo, and a copy is handed to the path.
		getTarget().setLocation(newPosition.copy());
		addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
		//refresh properties palette
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		return TaskStatus.OK;
	}
	
	
	@Override
	public TaskStatus doUndo() throws ExecutionException
	{
		List<Binding> allEntries = new ArrayList<Binding>();
		
		// Reverse order undoes the last segment first, matching the execute order.
		for (int i = segments.size()-1; i >= 0; i --) {
			EvcBaseOperation seg = segments.get(i);
			seg.doUndo();
			allEntries.addAll(seg.getRedoEntries());
		}
		
		//add all entries
		for (Binding entry: allEntries)
		{
			addRedoEntry(entry);
		}
		//set original position
		getTarget().setLocation(originalPosition);
		addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
		//refresh properties palette
		addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		return TaskStatus.OK;
	}
	
	
	@Override
	public TaskStatus doRedo() throws ExecutionException
	{
		List<Binding> allEntries = new ArrayList<Binding>();
				
		for (EvcBaseOperation seg : segments) {	
			seg.doRedo();
			allEntries.addAll(seg.getUndoEntries());
		}
		
		//add all entries
		for (Binding entry: allEntries)
		{
			addUndoEntry(entry);
		}		
		// Reuses the location computed in execute. The bounds are not measured again, so this
		// relies on the segments reproducing the same geometry.
		getTarget().setLocation(newPosition);
		addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
		//refresh properties palette
		addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));
		return TaskStatus.OK;
	}
	
	
	public MetricActionNames getMetricName() {

		return MetricActionNames.MODIFY_END_POINT_TYPE;
	}

	@Override
	public PathModel getTarget() {
		return (PathModel)super.getTarget();
	}


	@Override
	public MetricTypes getMetricType() {
		return MetricTypes.JP_OP;	
	}

}
