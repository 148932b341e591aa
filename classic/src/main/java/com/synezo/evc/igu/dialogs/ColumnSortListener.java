/*
 * Handles a click on a column header of the recover dialog's backup table. It asks the dialog to
 * sort by date, reloads the table from the dialog's backups and day filter, and then marks the
 * clicked column with the dialog's current sort direction.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableColumn;

class ColumnSortListener
  implements Listener
{
  final RecoverProjectDialog dialog;

  ColumnSortListener(RecoverProjectDialog dialog)
  {
    this.dialog = dialog;
  }

  public void handleEvent(Event event)
  {
    TableColumn column = (TableColumn)event.widget;
    RecoverProjectDialog.invokeSortByDate(dialog);
    RecoverProjectDialog.reloadTableWith(
      dialog,
      RecoverProjectDialog.getBackups(dialog),
      RecoverProjectDialog.getFilterDays(dialog));

    RecoverProjectDialog.getBackupTable(dialog).setSortColumn(column);
    // The direction is read after the sort and reload, so the arrow shows the order the table now
    // has. Ascending maps to SWT.UP (128) and descending to SWT.DOWN (1024).
    if (RecoverProjectDialog.isDateSortAscending(dialog))
      RecoverProjectDialog.getBackupTable(dialog).setSortDirection(128);
    else
      RecoverProjectDialog.getBackupTable(dialog).setSortDirection(1024);
  }
}
