/*
 * When a column header is clicked, sorts the recover dialog's backups by date and rebuilds the
 * rows with the current day filter. It then marks the clicked column with an arrow that matches
 * the sort direction.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class TableColumnSortListener implements Listener {
    final RecoverProjectDialog owner;

    TableColumnSortListener(RecoverProjectDialog contentowner) {
        owner = contentowner;
    }

    @Override
    public void handleEvent(Event e) {
        TableColumn sortColumn = (TableColumn) e.widget;
        // Sorting comes before the refresh so the rows are rebuilt in the new order.
        RecoverProjectDialog.sortByDateOf(owner);
        RecoverProjectDialog.refreshRowsOf(owner, RecoverProjectDialog.getBackups(owner), RecoverProjectDialog.getFilterDays(owner));
        RecoverProjectDialog.getBackupTable(owner).setSortColumn(sortColumn);
        if (RecoverProjectDialog.isDateSortAscending(owner))
            RecoverProjectDialog.getBackupTable(owner).setSortDirection(SWT.UP);
        else
            RecoverProjectDialog.getBackupTable(owner).setSortDirection(SWT.DOWN);
    }
}
