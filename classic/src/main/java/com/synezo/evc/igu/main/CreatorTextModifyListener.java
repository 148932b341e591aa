/*
 * Marks the owning requirement tab dirty when the author text differs from the loaded
 * requirement's creator, and clean when it matches again. Nothing happens while no requirement is
 * loaded.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CreatorTextModifyListener implements ModifyListener
  {
	final RequirementTabGroup owner;
	CreatorTextModifyListener(final RequirementTabGroup owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void modifyText(ModifyEvent event)
	{
		if (RequirementTabGroup.requirementOf(owner) != null)
		{
			// equals is called on the widget text, so a null creator counts as different and marks
			// the tab dirty.
			if (!RequirementTabGroup.authorTextOf(owner).getText().equals(
					RequirementTabGroup.requirementOf(owner).getCreator()))
			{
				RequirementTabGroup.setDirty(owner, true);
			}
			
			else
			{
				RequirementTabGroup.setDirty(owner, false);
			}	        
		}
	}
}
