/*
 * Creates a NodeTree through the NewMenuItemOperation flow. createItem builds it in
 * parentComponent relative to previousItem, registers it as a navigation item at that spot and
 * gives it a look-and-feel cloned from its template, while getName and getTitle return fixed keys.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class NewNodeTreeOperation extends NewMenuItemOperation{

	public NewNodeTreeOperation(AbstractModel model) {
		super(model);
	}

	public NewNodeTreeOperation(AbstractModel model, AbstractModel previousItem) {
		super(model, previousItem);
	}

	@Override
	protected void createItem(String defaultDescription) {
		newItem = new NodeTree(parentComponent,defaultDescription,previousItem);
		parentComponent.addNavigationItem(newItem,previousItem);
		newItem.setLookNFeel(newItem.getLnFTemplateFor().getClone());
	}
	
	@Override
	public String getName() {
		return "newNodeTree";
	}

	@Override
	public String getTitle() {
		return "newNodeTreeTitle";
	}

}
