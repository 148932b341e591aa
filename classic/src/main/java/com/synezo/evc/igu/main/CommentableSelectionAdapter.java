/*
 * Reacts to a widget selection by asking the owning tab group to select the current version's
 * element, but only when that element holds a non-null item.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the commentable of the owner's element when the widget is selected.
 */
class CommentableSelectionAdapter extends SelectionAdapter {

	final RequirementTabGroup owner;
	
	CommentableSelectionAdapter(RequirementTabGroup tabGroup) {
		super();
		owner = tabGroup;
	}
	
	public void widgetSelected(SelectionEvent e) {
		AbstractModel element = RequirementTabGroup.versionOf(owner).getElement().getItem();
		// A null item leaves the current selection unchanged.
		if (element != null) {
			owner.selectElement(RequirementTabGroup.versionOf(owner).getElement());
		}
	}
}
