/*
 * Resets the requirements table to sort on column 0 in the owner's stored direction, refreshes it,
 * then flips the stored flag.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortResetSelectionListener extends SelectionAdapter {
        final RequirementsPanel owner;

        SortResetSelectionListener(RequirementsPanel owner) {
            this.owner = owner;
        }

        /**
         * The direction is applied before it is inverted. With the flag true, this click sorts
         * ascending and leaves the flag false, so the next click sorts descending.
         */
        public void widgetSelected(SelectionEvent event) {
            // The user has reselected the column, so
            // toggle the sort direction
            ((RequirementSorter) RequirementsPanel.getTable(owner)
                    .getSorter()).setSortColumn(0);
            ((RequirementSorter) RequirementsPanel.getTable(owner)
                    .getSorter()).setAscending(RequirementsPanel.isAscending(owner));
            RequirementsPanel.getTable(owner).refresh();
            RequirementsPanel.setAscending(owner, !RequirementsPanel.isAscending(owner));
        }
    }
