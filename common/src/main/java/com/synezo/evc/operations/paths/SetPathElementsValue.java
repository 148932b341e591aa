/*
 * Sets every element of a path to one length, undoably. Execute records each element's current
 * length by position; redo then writes the single value to all elements, and undo writes the
 * recorded lengths back by index. getEntries lists the border all-radius property only when the
 * first processed model's border has a corner radius.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Operation class for setting value for pathElements
 *
 */
public class SetPathElementsValue extends SiteOperation implements EntryProvider
{
	private double value;
	private List<Double> values ;

	public SetPathElementsValue(PathModel element, double value)
	{
		super(element);
		this.value = value;
	}
	
	/**
	 * @return the element
	 */
	@Override
	public PathModel getTarget() 
	{
		return (PathModel) super.getTarget();
	}

	
	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
		// A fresh list is built on each execute, in element order, so index i in undo matches
		// element i.
		values = new ArrayList<Double>();
		for(JPPathElement element : getTarget().getAllElements()) {
			values.add(element.getLength());
		}
		
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		List<JPPathElement> elements = getTarget().getAllElements();
		for (int i = 0; i < values.size(); i++) {
			// If the path now has fewer elements than were recorded, the extra saved lengths are
			// skipped. Elements beyond the recorded count keep their current length.
			if (i < elements.size()) {
				elements.get(i).setLength(values.get(i));
			}
		}
		addRedoEntry(new Binding(getTarget(),"p_refresh_path_elements"));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{		
		// For a path with no elements nothing changes, but the refresh binding is still queued.
		for (JPPathElement element: getTarget().getAllElements()) {
			element.setLength(value);
		}
		addUndoEntry(new Binding(getTarget(),"p_refresh_path_elements"));
		return TaskStatus.OK;
	}
	
	@Override
	public List<LocalizedProperty> getEntries() {
		List<LocalizedProperty> entries = new ArrayList<LocalizedProperty>();
		// Precondition: getModelsToProcess must hold at least one model, and the first must be an
		// CanvasComponentModel, or this line throws.
		CanvasComponentModel uiElement = (CanvasComponentModel)getModelsToProcess().get(0);
		// Without a corner radius the returned list is empty.
		if (uiElement.getStyle().getBorder().getHasCornerRadius())
			entries.add(StyleProperty.P_BORDER_ALL_RADIUS);
		return entries;
	}

}
