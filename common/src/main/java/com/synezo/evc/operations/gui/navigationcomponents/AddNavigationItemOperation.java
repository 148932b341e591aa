package com.synezo.evc.operations.gui.navigationcomponents;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a new NavigationMenuItem to the target navigation item. Undo removes it and reverses any offset.
 */
public class AddNavigationItemOperation extends EvcBaseOperation implements Enableable {

	private NavigationMenuItem newItem;

	/**
	 * Constructor.
	 * 
	 * @param source
	 *            Source model.
	 */
	public AddNavigationItemOperation(ModelElement source) {

		super(source);
	}

	@Override
	public String getLabel() {

		return null;
	}

	private NavigationParent getParentNode() {

		return (NavigationParent) this.getTarget();
	}

	@Override
	public TaskStatus doExecute() {

		// create the new item
		this.newItem = new NavigationMenuItem(this.getParentNode());
		this.newItem.setStyle(this.getTarget().getCanvas().getTemplate().get(this.newItem.getLnFComponentType()).copy());
		this.newItem.setName("New Item");
		// its id and display name in the canvas (setRoot), as the placed menu's entries have them: the save writes both
		this.newItem.setRoot(this.getTarget().getCanvas());
		this.newItem.setPosition(0.0, 0.0);
		this.newItem.getProperty(MutablePropertyType.VISIBLE).setValue(false);


		return this.doRedo();
	}

	@Override
	public TaskStatus doRedo() {

		// add the child to the parent node
		this.getParentNode().addChild(this.newItem);
		// A NavigationMenu parent is shifted by the new item's size, and undo shifts it back by
		// the negated size. A 120x30 item gives offsetBy(120, 30) and then (-120, -30). The item's
		// size must not change in between, or the parent drifts.
		if (this.getParentNode() instanceof NavigationMenu) {
			((NavigationMenu) this.getParentNode()).offsetPosition(this.newItem.getSize().width, this.newItem.getSize().height);
		}

		this.newItem.getProperties();
		// add the bindings
		addUndoEntry(new Binding(this.getTarget(), "add child"));
		addUndoEntry(new Binding(this.target, "newItem"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() {

		// remove the child from the parent node
		this.getParentNode().removeChild(this.newItem);
		if (this.getParentNode() instanceof NavigationMenu) {
			((NavigationMenu) this.getParentNode()).offsetPosition(-this.newItem.getSize().width, -this.newItem.getSize().height);
		}
		// Detached after removal; a later redo adds this same item back.
		this.newItem.setParent((NavigationParent) null);
		// add the bindings
		addRedoEntry(new Binding(this.getTarget(), "remove child"));

		return TaskStatus.OK;
	}

	@Override
	public List<ModelElement> getSourceModels() {

		List<ModelElement> models = new ArrayList<ModelElement>();
		// Before doExecute, newItem is null and the list holds a single null.
		models.add(this.newItem);
		return models;
	}

	@Override
	public List<Binding> getRefreshEntries() {

		List<Binding> bindings = new ArrayList<Binding>();
		bindings.add(new Binding(this.target, "add child"));
		return bindings;
	}

}
