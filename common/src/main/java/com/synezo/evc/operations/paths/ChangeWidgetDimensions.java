/*
 * Re-parents a canvas widget onto a path through a ChangeWidgetParent built from the widget's
 * action type. The path then takes the widget's fill color as its border color and the widget's
 * effects, and an optional ParentLinkCommand runs for a source widget. Execute builds the
 * sub-operations and delegates to redo. Undo reverses the optional link, runs a fresh
 * ParentLinkCommand on the path, and restores the widget's and the path's saved styles. The widget
 * style is saved once at construction; the path style is saved again on each redo, before its
 * defaults are overwritten.
 */
package com.synezo.evc.operations.paths;

import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ChangeWidgetDimensions extends SiteOperation implements Enableable
{

	private CanvasComponentModel widget;
	private ChangeWidgetParent widgetOperation;
	private AbstractComponentOperation additionalOperation;
	private ModelElement sourceWidget;
	private PathModel path;
	private ElementLookAndFeel style;
	private ElementLookAndFeel pathStyle;
	private boolean shouldReset;

    public ChangeWidgetDimensions(ModelElement target, PathModel path, ModelElement sourceWidget) 
	{
		super(target);		
		// The target must be a CanvasComponentModel, or this cast throws ClassCastException.
		this.widget = (CanvasComponentModel) target;
		this.sourceWidget = sourceWidget;
		this.path = path;
		// The snapshot is taken at construction, not at execute, so undo restores the style the
		// widget had when the operation was created.
		this.style = widget.getStyle().copy();
		// If the border was off at construction, redo forces the live widget to fill on and border
		// off; undo's style restore brings back the original flags.
		this.shouldReset = !style.getBorder().isEnabled();
	}
	
	

	@Override
	public ModelElement getTarget() 
	{
		return super.getTarget();
	}	


	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		List<Binding> undoEntries = new ArrayList<Binding>();
		if(additionalOperation != null) 
		{
			// The optional source-widget link is undone first, so its redo bindings come before
			// those of the path re-link.
			additionalOperation.doUndo();
			undoEntries.addAll(additionalOperation.getRedoEntries());
		}

		// The stored widgetOperation is not undone. A new ParentLinkCommand on the path runs
		// instead, and its undo entries become this operation's redo entries.
		ParentLinkCommand parentLink = new ParentLinkCommand(path);
		
		parentLink.doExecute();
		
		undoEntries.addAll(parentLink.getUndoEntries());

		for(Binding undoEntry : undoEntries) {
			this.addRedoEntry(undoEntry);
		}
		widget.setStyle(style.copy());
		// pathStyle is null until redo has called applyPathDefaults. Only the four aspects that
		// method overwrote are put back, and the border color comes from the saved top color.
		if (pathStyle != null) {
			path.getStyle().getFill().setEnabled(pathStyle.getFill().isEnabled());
			path.getStyle().getBorder().setEnabled(pathStyle.getBorder().isEnabled());
			path.getStyle().getBorder().setColor(pathStyle.getBorder().getTopColor());
			path.getStyle().getEffects().setEffects(pathStyle.getEffects().getEffectsCopy());
		}
		addRedoEntry(new Binding(widget,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(),null,null));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		// Order matters. The widget reset and applyPathDefaults run before re-parenting, so
		// pathStyle captures the path's look before any change.
		if (shouldReset) {
			widget.getStyle().getFill().setEnabled(true);
			widget.getStyle().getBorder().setEnabled(false);
		}
		applyPathDefaults();
		widgetOperation.doExecute();
		
		// Sub-operation bindings are queued first and the dimension-style binding last.
		List<Binding> results = widgetOperation.getUndoEntries();

		if(additionalOperation != null) {
			additionalOperation.doExecute();
			
			results.addAll(additionalOperation.getUndoEntries());
		}
		if (path.getSubPaths() != null && !path.getSubPaths().isEmpty()) {
			path.getStyle();
		} else {
			path.getAllElements();
		}
		


		for(Binding result : results) {

			addUndoEntry(result);
		}
		addUndoEntry(new Binding(widget,CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(),null,null));

		return TaskStatus.OK;
		
	}

	@Override
	public TaskStatus doExecute()
			throws ExecutionException
	{
		if(this.sourceWidget!=null)
			additionalOperation = new ParentLinkCommand(this.sourceWidget);
		
		// Sub-operations are created only here, so undo and redo rely on execute having run. Redo
		// calls doExecute on them again rather than doRedo.
		widgetOperation = new ChangeWidgetParent(widget.getActionType(),path);		

		return doRedo();
		
	}

	/**
	 * Saves the path style, then makes the path filled and borderless. It uses the widget's saved
	 * fill color as the path's border color and copies the widget's effects onto it. It is called
	 * on every redo, so pathStyle holds the look from just before the latest redo.
	 */
	public void applyPathDefaults() {
		pathStyle = path.getStyle().copy();
		path.getStyle().getFill().setEnabled(true);
		path.getStyle().getBorder().setEnabled(false);


		path.getStyle().getBorder().setColor(style.getFill().getColor());
		path.getStyle().getEffects().setEffects(style.getEffects().getEffectsCopy());


	}



	/** A new, not yet executed operation turning the same widget into the same path. */
	public ChangeWidgetDimensions getCloneCommand() {
		// The new instance's constructor takes its own style snapshot from the widget's current
		// style.
		return new ChangeWidgetDimensions(widget, path, sourceWidget);
	}

	public PathModel getPath() {
		return path;
	}
}
