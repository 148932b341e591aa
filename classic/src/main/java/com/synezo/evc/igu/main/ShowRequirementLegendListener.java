/*
 * Shows the requirement category legend: each selection looks up the project's legend named
 * RequirementModel, wraps it in a category legend action and applies the category change to the
 * project together with the panel's legend listener.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.CategoryLegendAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ShowRequirementLegendListener implements SelectionListener {
	/**
	 * Constructor
	 * 
	 * @param tabToolComposite
	 */
	ShowRequirementLegendListener(RequirementsComposite tabToolComposite) {
		owner = tabToolComposite;
	}

	/**
	 * Widget default selected
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * Widget selected
	 */
	public void widgetSelected(SelectionEvent event) {
		CategoryLegendAction action = new CategoryLegendAction(RequirementsComposite.getProject(owner)
				.getLegendManager().getLegend("RequirementModel"));
		action.applyCategoryChange(RequirementsComposite.getProject(owner),
				RequirementsComposite.getLegendListener(owner));
	}

	final RequirementsComposite owner;
}
