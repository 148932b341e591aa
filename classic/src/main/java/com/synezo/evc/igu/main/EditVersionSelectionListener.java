package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener of the context menu
 * 
 * 
 */
class EditVersionSelectionListener implements SelectionListener {

	final RequirementsPanel owner;

	/**
	 * The requirement and version are fixed at construction. The menu item always edits the
	 * version it was built for, even if the panel's selection changes later.
	 */
	@SuppressWarnings("hiding")
	private final RequirementModel requirement;

	private final RequirementVersionModel version;

	/**
	 * Constructor of the class, which needs the instance to call AND the
	 * requirement model and its version as well
	 */
	EditVersionSelectionListener(RequirementsPanel owner,
			RequirementModel requirement, RequirementVersionModel version) {
		// A new EditVersionOperationAction is created and run on each plain selection; default
		// selection is ignored.
		this.owner = owner;
		this.requirement = requirement;
		this.version = version;
	}

	/**
	 * Method to be run when the menu item is selected by the user
	 */
	public void widgetSelected(SelectionEvent e) {
		// We run the edit version action
		new EditVersionOperationAction(requirement, version).run();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
	 * .swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
