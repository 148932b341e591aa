package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class TableColumnSortListener implements Listener {
    final ContentOwner owner;

    TableColumnSortListener(ContentOwner contentowner) {
        owner = contentowner;
    }

    @Override
    public void handleEvent(Event e) {
        TableColumn sortColumn = (TableColumn) e.widget;
        // The rows are sorted first, so the refresh with the current day filter shows the new
        // order.
        ContentOwner.sortByDateOf(owner);
        ContentOwner.refreshRowsOf(owner, ContentOwner.getBackups(owner), ContentOwner.getFilterDays(owner));
        ContentOwner.getBackupTable(owner).setSortColumn(sortColumn);
        // The sort arrow follows the direction the sort just set.
        if (ContentOwner.isDateSortAscending(owner))
            ContentOwner.getBackupTable(owner).setSortDirection(SWT.UP);
        else
            ContentOwner.getBackupTable(owner).setSortDirection(SWT.DOWN);
    }
}
