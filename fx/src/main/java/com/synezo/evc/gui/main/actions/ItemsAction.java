/*
 * Base for actions over a list of model elements: the explicit items if any were given, otherwise
 * the editor's selected widgets. The constructor and setItems copy the list, so later edits by the
 * caller are not seen.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsAction extends Action implements EditorSelectionHelper {

	protected List<ModelElement> items = new ArrayList<>();
	protected List<ModelElement> selection = new ArrayList<>();

	public ItemsAction() {
		super();
	}

	public ItemsAction(List<ModelElement> items) {
		super();
		this.items = new ArrayList<>(items);
	}

	public void setItems(List<ModelElement> items) {
		this.items = new ArrayList<>(items);
	}

	protected List<ModelElement> getItems() {
		return items.isEmpty() ?  getSelectedWidgets() : items;
	}

	@Override
	public boolean isAvailable() {
		// IconBearing actions are not available over locked items
		if (containsLockedItem()) {
			return false;
		}

		return super.isAvailable();
	}

	protected boolean containsLockedItem() {
		if (this instanceof IconBearing) {
			// Only IconBearing actions are blocked, and only by an ActionComponent locked with
			// LockType.ALL.
			return getItems().stream().anyMatch(item -> item instanceof ActionComponent && ((ActionComponent) item).getLockType() == LockType.ALL);
		}
		return false;
	}

}
