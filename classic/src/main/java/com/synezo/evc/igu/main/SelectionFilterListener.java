/*
 * Toggles the requirements panel's filter mode between "all" and "selection" on each selection,
 * keeps the new-requirement item's enabled state in step with the new mode, then rebuilds the
 * tree.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SelectionFilterListener implements SelectionListener
{

	/**
	 * Constructor
	 */
	SelectionFilterListener(RequirementsComposite requirementsComposite) {
		panel = requirementsComposite;
	}

	/**
	 * Default selected
	 */
	public void widgetDefaultSelected( SelectionEvent event )
	{
	}

	/**
	 * Widget selected
	 */
	public void widgetSelected( SelectionEvent event )
	{
		// Compared ignoring case, so any mode other than all, including selection, switches back
		// to all.
		if( RequirementsComposite.getFilterMode(panel).equalsIgnoreCase("all") )
		{
			RequirementsComposite.setFilterMode(panel, "selection");
			// In selection mode, adding a requirement is blocked while the selected model is a
			// custom component or one of its items.
			if (RequirementsComposite.getSelectedModel(panel) instanceof CustomComponent || RequirementsComposite.getSelectedModel(panel) instanceof CustomComponentItem) {
				RequirementsComposite.getNewRequirementItem(panel).setEnabled(false);
			} else {
				RequirementsComposite.getNewRequirementItem(panel).setEnabled(true);
			}
		}
		else
		{
			RequirementsComposite.setFilterMode(panel, "all");
			RequirementsComposite.getNewRequirementItem(panel).setEnabled(true);
		}

		// Refresh last so the tree is rebuilt under the mode just set.
		panel.refreshTree();

	}

	final RequirementsComposite panel;

}
