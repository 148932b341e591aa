/*
 * Handles the new-requirement button: when the composite's filter mode is "selection", the
 * selected model is passed to NewRequirementAction, otherwise null is passed. Focus then returns
 * to the requirements table.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.requirements.NewRequirementAction;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RequirementsActionListener2 implements SelectionListener
{
	/**
	 * {@link RequirementsComposite} to which this listener belongs
	 */
	final RequirementsComposite requirementsTab;
		
	
	/**
	 * Constructor
	 * 
	 * @param requirementsTab {@link RequirementsComposite} to which this listener belongs 
	 */
	RequirementsActionListener2(RequirementsComposite requirementsTab)
	{
		this.requirementsTab = requirementsTab;
	}
	
	
	/**
	 * Default selection, such as pressing Enter on the button, does nothing.
	 */
	public void widgetDefaultSelected(SelectionEvent evt)
	{	
	}
	
	
	public void widgetSelected(SelectionEvent evt)
	{
	    AbstractCommentableModel c = null;
	    
	    if (RequirementsComposite.getFilterMode(requirementsTab) == "selection")
	        c = RequirementsComposite.getSelectedModel (requirementsTab);
	    
	    new NewRequirementAction(c).run();
	    // Runs after the action so the table, not the button, holds focus afterwards.
	    RequirementsComposite.getTable3(requirementsTab).setFocus();
	}
}
