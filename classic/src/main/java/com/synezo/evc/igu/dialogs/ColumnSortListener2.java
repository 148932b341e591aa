/*
 * Handles a click on a column header of the backup table in RecoverProjectDialog. It runs the
 * owner's sort-by-name step and reloads the rows from the current backups and filter days. It then
 * makes the clicked column the table's sort column, so whichever column was clicked gets the
 * indicator.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSortListener2 implements Listener {
    final RecoverProjectDialog owner;

    ColumnSortListener2(RecoverProjectDialog owner) {
        super ();
        this.owner = owner;
    }

    public void handleEvent(Event e) {
        // determine new sort column and direction
        TableColumn sortColumn = (TableColumn) e.widget;
        RecoverProjectDialog.invokeSortByName(owner);
        // update data displayed in table
        RecoverProjectDialog.reloadTableWith(owner,
                RecoverProjectDialog.getBackups(owner),
                RecoverProjectDialog.getFilterDays(owner));
        // update the sort column and direction
        RecoverProjectDialog.getBackupTable(owner).setSortColumn(sortColumn);
        // The arrow follows isNameSortAscending as read after the sort step: up when it is true,
        // down when it is false.
        if (RecoverProjectDialog.isNameSortAscending(owner))
           RecoverProjectDialog.getBackupTable(owner).setSortDirection(SWT.UP);
        else
           RecoverProjectDialog.getBackupTable(owner).setSortDirection(SWT.DOWN);
    }

}
