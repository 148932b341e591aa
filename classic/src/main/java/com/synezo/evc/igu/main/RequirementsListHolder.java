/*
 * Fills an array of requirements from the whole project or from the currently selected commentable
 * item, depending on the owner panel's view mode. The constructor loads once, and loadRequirements
 * can be called again to refresh.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.Enumeration;

class RequirementsListHolder
{
	private final RequirementsManagerModel requirementsManager;
	private RequirementModel[] requirements;
	final RequirementsPanel owner;

	public RequirementsListHolder(RequirementsPanel owner)
	{
		this.owner=owner;
		requirementsManager = RequirementsPanel.getProject(owner).getRequirements_manager();
		// Starts empty so the array is never null, even when neither branch below loads anything.
		requirements = new RequirementModel[0];
		loadRequirements();
	}

	@SuppressWarnings("unchecked")
	public void loadRequirements()
	{
		// In "all" mode with a null manager, control falls to the else branch and reads the
		// selection instead.
		if (RequirementsPanel.getViewMode(owner).equals("all") && requirementsManager != null)
		{
			// Load all requirements of the project
			requirements = new RequirementModel[requirementsManager.getAllRequirements().size()];

			Enumeration enumeration = requirementsManager.getAllRequirements().elements();
			// The array is sized from the same collection first, so the loop reads exactly that
			// many elements.
			for(int i=0; i < requirements.length; i++)
				requirements[i] = (RequirementModel) enumeration.nextElement();
		}
		else
		{
			// With no commentable selection, the array from the previous load is kept. Right after
			// construction, that is the empty array.
			if (RequirementsPanel.getSelectedCommentable(owner) != null && RequirementsPanel.getSelectedCommentable(owner).isCommentable())
			{
				requirements = new RequirementModel[RequirementsPanel.getSelectedCommentable(owner).getCommentable().getAllRequirements().size()];

				Enumeration enumeration = RequirementsPanel.getSelectedCommentable(owner).getCommentable().getAllRequirements().elements();
				for(int i=0; i < requirements.length; i++)
					requirements[i] = (RequirementModel) enumeration.nextElement();
			}
		}
	}
}
