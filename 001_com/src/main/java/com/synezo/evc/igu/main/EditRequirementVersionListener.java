package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.EditVersionOperationAction;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EditRequirementVersionListener implements SelectionListener 
{
	final RequirementsTreePanel owner;
	private final RequirementModel requirement;
	private final RequirementVersionModel version;

	EditRequirementVersionListener(
			RequirementsTreePanel owner,
			RequirementModel requirement,
			RequirementVersionModel version)
	{
		this.owner = owner;
		this.requirement = requirement;
		this.version = version;
	}

	/**
	 * Each selection creates a new EditVersionOperationAction for the requirement and version
	 * fixed when the menu item was built.
	 */
	public void widgetSelected(SelectionEvent e) 
	{
		((Action) new EditVersionOperationAction(requirement, version)).run();
	}

	/**
	 * Default selection is ignored; only a normal selection edits the version.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {}

}
