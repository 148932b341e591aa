/*
 * Creates a new requirement through NewRequirementAction when its widget is selected, then gives
 * keyboard focus back to the requirements tree.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowRequirementsListener implements SelectionListener {
	final RequirementsPanel owner;

	ShowRequirementsListener(RequirementsPanel requirementsPanel){
		owner = requirementsPanel;
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e) {

		AbstractCommentableModel selectedObject = null;
		// The new requirement is given the selected commentable only in the "selection" view mode;
		// in any other mode it gets null.
		if(RequirementsPanel.getViewMode(owner) == "selection"){
			selectedObject = RequirementsPanel.getSelectedCommentable(owner);
		}

		NewRequirementAction an = new NewRequirementAction(selectedObject);
		an.run();

		RequirementsPanel.getTree(owner).setFocus();
	}
}
