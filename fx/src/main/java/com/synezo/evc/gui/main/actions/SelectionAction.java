/*
 * Parameterized action over a given list of model elements that is unavailable over locked
 * elements when it is IconBearing. The list is stored as passed, not copied, so later changes by
 * the caller are seen here.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public abstract class SelectionAction extends ParameterizedAction implements EditorSelectionHelper {

	protected List<ModelElement> items;

	public SelectionAction() {
		super();
	}

	public SelectionAction(List<ModelElement> items) {
		super();
		this.items = items;
	}

	public void setItems(List<ModelElement> items) {
		this.items = items;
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
			// Unlike ItemsAction, the lock is read from the element's style, and only
			// CanvasComponentModel elements are checked.
			return items.stream().anyMatch(item -> item instanceof CanvasComponentModel && ((CanvasComponentModel) item).getStyle().getLockType() == com.synezo.evc.model.LockType.ALL);
		}
		return false;
	}
}
