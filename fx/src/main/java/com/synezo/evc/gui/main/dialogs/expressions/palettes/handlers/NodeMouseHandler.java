/*
 * Wires mouse handlers onto a palette node. Pressing, clicking or starting a drag on the node
 * requests the creation tool and runs an ExpressionValueAction for the model element behind it;
 * releasing switches back to the selection tool. findContent resolves that element from three
 * kinds of node: a PaletteWidget's canvas, a tree table row's value, or a layout figure looked up
 * in the layout viewer's visual-part map. For tree rows that hold a plain element, findOwnerFor
 * and findOwnerItem supply the nearest CustomComponent ancestor as the action's canvas. The viewer
 * and its adapters are fetched from GefContext on every event.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ExpressionViewerBinder;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.viewers.expression.ExpressionViewer;
import com.synezo.evc.gef.viewers.expression.managers.ExpressionManager;
import com.synezo.evc.gef.viewers.expression.models.ExpressionModel;
import com.synezo.evc.gef.viewers.expression.models.ExpressionTool;
import com.synezo.evc.gef.viewers.expression.models.SelectedExpressionHolder;
import com.synezo.evc.gef.viewers.expression.subViewers.ExpressionViewerDefaults;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.gui.main.actions.expressions.ExpressionValueAction;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.ModelTreeNode;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers.MouseHandlerProvider;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.PaletteWidget;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.libraries.ExpressionWidget;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class NodeMouseHandler implements MouseHandlerProvider
{

	protected Node node;

	public NodeMouseHandler(Node node)
	{
		this.node = node;
		// Click runs the press handler and press runs the drag handler, so a click calls activate
		// on press and again on click.
		this.node.setOnMouseClicked(getPressHandler());
		this.node.setOnMousePressed(getDragHandler());
		this.node.setOnDragDetected(dragHandler());
		this.node.setOnMouseReleased(getReleaseHandler());
	}

	private ModelElement findContent()
	{
		if (node instanceof PaletteWidget)
		{
			// This requires the widget's canvas to be an ExpressionWidget, because any other
			// canvas makes the cast fail.
			ExpressionWidget widget = (ExpressionWidget) (Object) ((PaletteWidget) node).getCanvas();
			return widget.getExpression();
		}
		else if (node instanceof TreeTableCell)
		{
			// A row with no item falls through to the final return null.
			TreeNode treeItem = (TreeNode) ((TreeTableCell) node).getTreeTableRow().getItem();
			if (treeItem != null)
			{
				// The payload sits in getValue2. Folders and model tree nodes are unwrapped to
				// their model element, and any other value gives null.
				Object value = treeItem.getValue2();
				if (value instanceof ModelObjectFolder)
				{
					return ((ModelObjectFolder) value).getModelObject();
				}
				else if (value instanceof ModelTreeNode)
				{
					return ((ModelTreeNode) value).getModel();
				}
				else if (value instanceof ModelElement)
				{
					return (ModelElement) value;
				}
			}
		}
		else if ((Object) node instanceof LayoutFigureVisual)
		{
			LayoutFigureVisual visual = (LayoutFigureVisual) (Object) node;
			// The layout viewer registered under the expression-widget viewer role maps this
			// visual back to its content part, whose content is the element.
			LayoutViewer context = (LayoutViewer) GefContext.getAdapterFor(ExpressionViewerDefaults.class, ViewerBindingModule.getExpressionWidgetViewerRole());
			IContentPart expressionPart = (IContentPart) context.getVisualPartMap().get(visual);
			return (ModelElement) expressionPart.getContent();
		}
		return null;
	}

	private ModelElement findOwnerFor(ModelElement content)
	{
		if (node instanceof TreeTableCell)
		{
			TreeNode treeItem = (TreeNode) ((TreeTableCell) node).getTreeTableRow().getItem();
			if (treeItem != null)
			{
				Object value = treeItem.getValue2();
				// Only rows whose own value is the element get an owner, and the search starts at
				// the row's parent, so the element itself is never returned.
				if (value instanceof ModelElement && value.equals(content))
				{
					TreeItem parentItem = ((TreeTableCell) node).getTreeTableRow().getTreeItem().getParent();
					return findOwnerItem(parentItem);
				}
			}
		}
		return null;
	}

	/**
	 * Walks up to the first CustomComponent ancestor, and returns null at the root or at the first
	 * ancestor whose value is not a ModelElement.
	 */
	private ModelElement findOwnerItem(TreeItem parentItem)
	{
		if (parentItem == null)
		{
			return null;
		}
		// Tree items wrap an TreeNode, so the element is one getValue deeper.
		Object value = ((TreeNode) parentItem.getValue()).getValue2();
		if (!(value instanceof ModelElement))
		{
			return null;
		}
		
		ModelElement parent = (ModelElement) value;
		if (parent instanceof CustomComponent)
		{
			return parent;
		}
		// In a tree Component > Group > element, the search checks Group first, then Component,
		// and returns Component if it is a CustomComponent.
		return findOwnerItem(parentItem.getParent());
	}

	@Override
	public EventHandler<? super MouseEvent> getPressHandler()
	{
		return event -> {
			activate();
		};
	}

	@Override
	public EventHandler<? super MouseEvent> getReleaseHandler()
	{
		return event -> {
			if (node instanceof PaletteWidget)
			{
				// Only palette widgets change cursor: an open hand on release and a closed hand
				// while pressed.
				node.setCursor(Cursor.OPEN_HAND);
			}
			ExpressionViewer expressionViewer = GefContext
					.getAdapterFor(ExpressionViewer.class, ExpressionViewerBinder.getExpressionViewer());
			SelectedExpressionHolder selectionState = expressionViewer
					.getAdapter(SelectedExpressionHolder.class);
			// Clearing the held selection and requesting SELECTION_TOOL2 undoes the CREATION_TOOL2
			// request made by activate.
			selectionState.clear();

			ExpressionModel expressionModel = GefContext.getAdapterFor(ExpressionViewer.class,
					ExpressionViewerBinder.getExpressionViewer()).getAdapter(ExpressionModel.class);
			expressionModel.setRequestedTool(ExpressionTool.SELECTION_TOOL2);
		};
	}

	@Override
	public EventHandler<? super MouseEvent> getDragHandler()
	{
		return event -> {
			if (node instanceof PaletteWidget)
			{
				node.setCursor(Cursor.CLOSED_HAND);
			}
			activate();
		};
	}

	private EventHandler<? super MouseEvent> dragHandler()
	{
		return event -> {
			activate();
		};
	}

	/**
	 * Clears the current selection and runs the expression action for the node's content.
	 */
	private void activate()
	{
		// The selection is cleared even when no content is found, so pressing an empty tree row
		// still drops the current selection.
		ExpressionManager.getInstance().clearSelection();
		ModelElement content = findContent();
		if (content != null)
		{
			ExpressionModel expressionModel = GefContext.getAdapterFor(ExpressionViewer.class,
					ExpressionViewerBinder.getExpressionViewer()).getAdapter(ExpressionModel.class);
			expressionModel.setRequestedTool(ExpressionTool.CREATION_TOOL2);
			ExpressionValueAction action = new ExpressionValueAction(content);

			// The owner is null for palette widgets and layout figures, and this handler then
			// leaves the action's canvas unset.
			ModelElement owner = findOwnerFor(content);
			if (owner != null)
			{
				action.setCanvas(owner);
			}

			action.executeNow();
		}
	}
}
