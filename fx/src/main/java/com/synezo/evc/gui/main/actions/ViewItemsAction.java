/*
 * Items action whose subclasses must also supply a JavaFX node through createView.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.scene.Node;

public abstract class ViewItemsAction extends ItemsAction {

	public ViewItemsAction(List<ModelElement> items) {
		super(items);
	}

	abstract public Node createView();
}
