/*
 * Adds the components listed under the "items" setting to the target container, placing them at
 * the "position" setting. doExecute captures and positions the items once, then delegates to
 * doRedo. doRedo adds and selects each item, and doUndo removes each one.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Point;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class PasteItemsOperation extends SiteOperation implements Enableable {

	private List<CanvasComponentModel> items;
	private ComponentContainer container;

	public PasteItemsOperation(ModelElement target) {
		// The target must be a ComponentContainer. It is cast both for the base class and for the
		// field.
		super((ComponentContainer) target);
		this.container = (ComponentContainer) target;
		items = new ArrayList<CanvasComponentModel>();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabel() {
		return null;
	}

	public String getBoxName() {
		return "newTextBox";
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// Add items

		List<CanvasComponentModel> pastedItems = (List<CanvasComponentModel>) getSettings().get("items");

		// Without an "items" setting the operation cancels and adds nothing.
		if (pastedItems == null)
			return TaskStatus.CANCEL;

		items.addAll(pastedItems);
		Point position = (Point) settings.get("position");

		// A container item is not moved itself. Its children are shifted by the position, so a
		// child at (5,5) with position (100,200) ends at (105,205). Other items are set to the
		// position directly.
		for (CanvasComponentModel item : items) {
			if (item instanceof ComponentContainer) {
				for (Object element : ((ComponentContainer) item).getChildren2()) {
					AbstractStyledComponent child = (AbstractStyledComponent) element;
					child.setLocation(child.getPosition().x + position.x, child.getPosition().y + position.y);
				}
			} else {
				item.setPosition(position);
			}
		}

		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Each item records two undo bindings: "add child" on the container, and "selectItem" on
		// the item after it is selected on its canvas.
		for (CanvasComponentModel item : items) {
			container.addChild((ActionComponent) item);
			addUndoEntry(new Binding(container, "add child"));
			item.getCanvas().setSelected(item, true);
			addUndoEntry(new Binding(item, "selectItem"));
		}
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Each removal records a "remove child" redo binding on the container.
		for (CanvasComponentModel item : items) {
			container.removeChild((ActionComponent) item);
			addRedoEntry(new Binding(container, "remove child"));
		}
		return TaskStatus.OK;
	}
}
