/*
 * Sorts the requirements table by column 6 when its header is clicked, reversing the direction on
 * each click. The table's sorter must be a RequirementSorter, or the casts throw.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortByColumn6Listener extends SelectionAdapter
{
	/**
	 * {@link RequirementsPanel} to which this listener belongs
	 */
	final RequirementsPanel requirementsView;
	
	
	/**
	 * Constructor
	 * 
	 * @param requirementsView {@link RequirementsPanel} to which this listener belongs 
	 */
	SortByColumn6Listener(RequirementsPanel requirementsView)
	{
		super();
		
		this.requirementsView = requirementsView;
	}
	
	
	public void widgetSelected(SelectionEvent evt)
	{
		((RequirementSorter)RequirementsPanel.getTable(requirementsView).getSorter()).setSortColumn(6);
		((RequirementSorter)RequirementsPanel.getTable(requirementsView).getSorter()).setAscending(RequirementsPanel.isAscending(requirementsView));
		RequirementsPanel.getTable(requirementsView).refresh();
		// Flipped after the refresh: if ascending was true, this click sorts ascending and the
		// next one sorts descending.
		RequirementsPanel.setAscending(requirementsView,!RequirementsPanel.isAscending(requirementsView));		
	}
}
