/*
 * Holds an optional registry for comments and requirements: attaching creates a new one, detaching
 * clears and drops it, and adds while detached are ignored.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;

public abstract class ManagedLookElement extends AbstractIdentifiedComponent
{
	
	protected ModelStore helper;
	
	public void setAttached(boolean isAttached)
	{
		if(isAttached)
		{
			// Attaching again replaces any current registry with a new, empty one.
			helper = new RequirementRegistry(this);
		}
		else
		{
			if(helper != null)
			{
				helper.clear();
			}
			helper = null; 
		}
	}
	
	@Override
	public boolean isDeleted2()
	{
		return helper == null? false : true;
	}
	
	@Override
	public ModelStore getRequirements()
	{
		// Null while detached.
		return helper;
	}
	
	public String getDisplayName2()
	{
		return "";
	}

	/* The element's comments and requirements go to its registry while it is attached. */
	public void addComment(Comment comment)
	{
		if(helper != null)
		{
			helper.addComment(comment);
		}
	}

	public void linkComment(Comment comment)
	{
		// Same as addComment, so it also does nothing while detached.
		addComment(comment);
	}

	public void addRequirement(Requirement2 requirement)
	{
		if(helper != null)
		{
			helper.addRequirement(requirement);
		}
	}
}
