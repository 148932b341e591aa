/*
 * Sorts the requirements tree on column 0 in the owner's current direction, refreshes it, then
 * flips the stored flag so the next click reverses the order.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortToggleListener extends SelectionAdapter {
    final RequirementsComposite owner;
    
    SortToggleListener(RequirementsComposite owner) {
        this.owner = owner;
    }

    public void widgetSelected(SelectionEvent e) {
        ((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter()).setSortColumn(0);
        ((RequirementSorter) RequirementsComposite.getTreeViewer(owner).getSorter()).setAscending(RequirementsComposite.isSortAscending(owner));
        RequirementsComposite.getTreeViewer(owner).refresh();
        RequirementsComposite.setSortAscending(owner, !RequirementsComposite.isSortAscending(owner));
    }
}
