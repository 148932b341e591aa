/*
 * Links several widgets to one path in a single undoable step. Redo executes a ChangeWidgetParent
 * that puts the given container onto the path, then runs one ParentLinkCommand per widget and
 * collects all their undo bindings. Undo reverses the widget links in reverse order, then runs a
 * fresh ParentLinkCommand on the path instead of undoing the ChangeWidgetParent. The path is
 * reported as the source model and the widgets as the target models.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChangeWidgetsPathDimensions extends SiteOperation implements Enableable

{
	private PathModel path;
	private List<ModelElement> widgets;
	private List<ParentLinkCommand> widgetOperations;
	private ChangeWidgetParent pathOperation;
	private ComponentContainer style;
	
	public ChangeWidgetsPathDimensions(List<ModelElement> widgets, PathModel path, ComponentContainer linkedElement){
		// The first widget becomes the base-class target, so an empty list throws here.
		super(widgets.get(0));
		this.widgets = widgets;
		this.path = path;
		this.style = linkedElement;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
		// The lists and the path operation are built only in execute; undo and redo assume it has
		// run.
		this.widgetOperations = new ArrayList<ParentLinkCommand>();
		
		for (ModelElement source : this.widgets) 
		{
			this.widgetOperations.add(new ParentLinkCommand(source));
		}
		this.pathOperation = new ChangeWidgetParent(this.style, path);
		
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		this.pathOperation.doExecute();
		
		for (ParentLinkCommand widgetOperation : this.widgetOperations) 
		{
			widgetOperation.doExecute();
		}
		
		if (path.getSubPaths() != null && !path.getSubPaths().isEmpty()) {
			path.getStyle();
		} else {
			path.getAllElements();
		}
		
		// The path operation's bindings come first, followed by each widget's bindings in list
		// order.
		List<Binding> allBindings = this.pathOperation.getUndoEntries();
		
		for (ParentLinkCommand widgetLinkCommand : this.widgetOperations) 
		{
			allBindings.addAll(widgetLinkCommand.getUndoEntries());
		}
		
		for (Binding undoBinding : allBindings) 
		{
			this.addUndoEntry(undoBinding);
		}
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		// Walking backwards mirrors redo, so later links are undone before earlier ones.
		for (int i = this.widgetOperations.size()-1; i >=0; i--) {
			ParentLinkCommand widgetOperation = this.widgetOperations.get(i);
			widgetOperation.doUndo();
		}
		
		// This local shadows the pathOperation field: a new ParentLinkCommand on the path is
		// executed rather than undoing the stored ChangeWidgetParent.
		ParentLinkCommand pathOperation = new ParentLinkCommand(this.path);
		pathOperation.doExecute();
		
		List<Binding> allBindings = new ArrayList<Binding>();
		
		for (ParentLinkCommand widgetOperation : this.widgetOperations) 
		{
			allBindings.addAll(widgetOperation.getRedoEntries());
		}
		
		allBindings.addAll(pathOperation.getUndoEntries());
		
		for (Binding redoBinding : allBindings) 
		{
			this.addRedoEntry(redoBinding);
		}
		
		return TaskStatus.OK;
	}

	@Override
	public List<ModelElement> getSourceModels() 
	{
		List<ModelElement> source = new ArrayList<ModelElement>();
		source.add(path);
		return source;
	}

	@Override
	public List<ModelElement> getTargetModels() 
	{
		List<ModelElement> target = new ArrayList<ModelElement>();
		target.addAll(widgets);
		return target;
	}

	
}
