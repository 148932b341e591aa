package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.Igu.model.ModelItem;

import java.util.List;

import javafx.scene.Node;

public abstract class ViewItemsAction extends ItemsAction {

	public ViewItemsAction(List<ModelItem> items) {
		super(items);
	}

	/**
	 * Subclasses build the view for the items given at construction.
	 */
	abstract public Node createView();
}
