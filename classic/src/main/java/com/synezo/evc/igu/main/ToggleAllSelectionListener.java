package com.synezo.evc.igu.main;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ToggleAllSelectionListener  implements SelectionListener
    	{
		    final RequirementsPanel owner;
			ToggleAllSelectionListener(final RequirementsPanel owner)
			{
				this.owner = owner;
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				//If ALL is selected, change to Selected, and so on...
				if (RequirementsPanel.getViewMode (owner).equalsIgnoreCase("all"))
				{
					//the change to selection will be made
					RequirementsPanel.setViewMode (owner, "selection");
					// In selection mode, new requirements cannot be added while a custom component
					// or one of its items is selected.
					if ( RequirementsPanel.getSelectedCommentable (owner) instanceof CustomComponent ||
					 RequirementsPanel.getSelectedCommentable (owner) instanceof CustomComponentItem)
					{
						RequirementsPanel.getNewRequirementItem (owner).setEnabled (false);
					}
					else
					{
						RequirementsPanel.getNewRequirementItem (owner).setEnabled (true);
					}
				}//if work in selection mode, change to ALL
				else
				{
					//the change to All will be made
					RequirementsPanel.setViewMode (owner, "all");
					// All mode always allows new requirements.
					RequirementsPanel.getNewRequirementItem (owner).setEnabled( true );
				}

				//we need to refresh the table,
				owner.refreshTable ();
			}
    	}
