/*
 * Sorts the host's requirements table on column 4 in the host's current direction, refreshes the
 * table, and then stores the opposite direction.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OwnerSortToggleAdapter extends SelectionAdapter {
	final RequirementsPanel host;
	OwnerSortToggleAdapter(RequirementsPanel host) {
		this.host = host;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		((RequirementSorter)RequirementsPanel.getTable(host).getSorter()).setSortColumn(4);
		((RequirementSorter)RequirementsPanel.getTable(host).getSorter()).setAscending(RequirementsPanel.isAscending(host));	
		RequirementsPanel.getTable(host).refresh();
		// Toggling after the refresh makes the next click sort the other way.
		RequirementsPanel.setAscending(host, !RequirementsPanel.isAscending(host));		
	}
}
