/*
 * Selection listener bound to one requirements element. Choosing the widget asks the owning tree
 * panel to show the comment for that element's item.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RequirementsElementSelectionListener implements SelectionListener{
	
	final RequirementsTreePanel owner;
	
	private final IRequirementsElement element;
	
	RequirementsElementSelectionListener(RequirementsTreePanel owner,
			IRequirementsElement element) {
		this.owner = owner;
		this.element = element;
	}

	public void widgetSelected(SelectionEvent e) {
		owner.showComment(element.getItem());
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	
}
